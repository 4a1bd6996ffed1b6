package com.gj.basemodule.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormedex.feizao.FeizaoApp;

/**
 * The signed-in user's saved values (SharedPreferences "user_prefs").
 */
public final class UserPrefs {
    private static final UserPrefs INSTANCE = new UserPrefs();

    private UserPrefs() {
    }

    public static UserPrefs getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return FeizaoApp.appContext.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    /** The saved value, or null. */
    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
