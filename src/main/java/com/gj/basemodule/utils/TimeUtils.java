package com.gj.basemodule.utils;

import java.util.Date;
import java.util.Locale;

/**
 * Times in milliseconds.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The moment (epoch ms) falls on today's date. */
    public static boolean isToday(long millis) {
        return DateUtils.isSameDay(new Date(millis), new Date());
    }

    /** A duration as "mm:ss" (minutes keep counting past 59); negative counts as 0. */
    public static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
