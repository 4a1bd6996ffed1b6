package com.gj.basemodule.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.gj.basemodule.common.AppConfig;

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

    /** Restricted (youth) mode, switched on in the app settings ("app_config" key "restricted_mode"). */
    public static boolean isRestrictedMode() {
        return ContextProvider.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getBoolean("restricted_mode", false);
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
