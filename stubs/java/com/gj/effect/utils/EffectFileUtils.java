// Stand-in for the project's effect engine (com.gj.effect): file helpers for downloaded effect resources.
package com.gj.effect.utils;

import java.io.File;
import java.io.IOException;

public class EffectFileUtils {

    public static void deleteIfExists(String path) throws IOException {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + path);
        }
    }

    public static void createParentDirs(String path) throws IOException {
        File parent = new File(path).getCanonicalFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
    }
}
