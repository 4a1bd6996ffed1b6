/*
 * Resolves a picture uri to a file path through MediaStore's data column, and tells a GIF from its
 * first four bytes.
 */
package com.lormedex.feizao.utils.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The file path of a file: or media content: uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The cursor closes when the block ends; a null cursor is allowed here and simply
            // skips the close.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
            return null;
        }
        // Any other scheme returns the uri's path part as it is.
        return uri.getPath();
    }

    /** True when the file starts with a GIF header. */
    public static boolean isGif(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // Reading fewer than four bytes counts as not a GIF; "GIF8" matches both GIF87a and
            // GIF89a headers.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }
}
