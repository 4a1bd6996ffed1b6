package com.gj.basemodule.utils;

import java.util.Calendar;

/**
 * Time helpers.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** True when the time (ms since 1970) falls on today's date here. */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
