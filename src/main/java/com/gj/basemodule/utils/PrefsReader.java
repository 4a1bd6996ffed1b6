package com.gj.basemodule.utils;

import com.gj.basemodule.prefs.UserPrefs;

/**
 * Reads a saved value (such as the backend's "public_key") from UserPrefs.
 */
public final class PrefsReader {
    private PrefsReader() {
    }

    public static Object get(String key) {
        return UserPrefs.getInstance().get(key);
    }
}
