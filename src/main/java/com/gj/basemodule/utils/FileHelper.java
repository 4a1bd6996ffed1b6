package com.gj.basemodule.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under the app's own storage.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** The app's files folder, on external storage when there is one. */
    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** The last part of the path. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Copies the stream into dir/name (the folder is made when missing) and closes the stream. */
    public static void writeFile(String dir, String name, InputStream in) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        try (InputStream source = in; OutputStream out = new FileOutputStream(new File(folder, name))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
