// Stand-in for the effect engine's native library (a renderer that can't run here): loading it only
// records that it was asked for; the real one is System.load of the .so.
package com.gj.effect;

public final class EffectLibrary {
    public static final String FILE_NAME = "libgjeffect.so";
    private static int loads;

    private EffectLibrary() {
    }

    public static synchronized void load(String path) {
        loads++;
    }

    /** How many times the library was loaded. */
    public static synchronized int loads() {
        return loads;
    }
}
