package com.gj.basemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as days: "yyyy-MM-dd" text, today, same-day checks.
 */
public final class DateUtils {

    private static final String DAY = "yyyy-MM-dd";

    private DateUtils() {
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static String getDateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The day as "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return getDateToString(date, DAY);
    }

    /** Reads "yyyy-MM-dd"; null when the text is null or not such a day. */
    public static Date parseDate(String text) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(DAY, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Both dates fall on the same calendar day; false when either is null. */
    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) return false;
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
