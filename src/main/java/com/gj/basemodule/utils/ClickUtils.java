package com.gj.basemodule.utils;

import android.os.SystemClock;

import com.gj.basemodule.prefs.UserPrefs;

/**
 * Shared debounce: isFastClick() is true when the previous call was less than 500 ms ago. Every
 * call moves the mark, whoever makes it.
 */
public final class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastTime;

    private ClickUtils() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastTime != 0 && now - lastTime < INTERVAL;
        lastTime = now;
        return fast;
    }

    /**
     * Restricted (basic) mode: the app runs without its social and presence services. The switch is
     * the saved value "restricted_mode" ("true" = on); it is off unless set.
     */
    public static boolean isRestrictedMode() {
        return "true".equals(UserPrefs.getInstance().get("restricted_mode"));
    }
}
