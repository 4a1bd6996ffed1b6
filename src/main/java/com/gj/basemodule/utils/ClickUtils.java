package com.gj.basemodule.utils;

import android.content.res.Configuration;
import android.os.SystemClock;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.prefs.UserPrefs;

import tv.guojiang.core.util.ContextProvider;

/**
 * App-wide switches read by screens, and a shared debounce. Shared debounce: isFastClick() is true when the previous call was less than 500 ms ago. Every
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

    /** The audio (voice-room) variant of the app. */
    public static boolean isAudioVersion() {
        return AppConfig.getInstance().appType == 7;
    }

    /** Tablet layout: the screen is at least 600dp wide on its short side. */
    public static boolean isPadLayout() {
        Configuration c = ContextProvider.getResources().getConfiguration();
        return c.smallestScreenWidthDp >= 600;
    }
}
