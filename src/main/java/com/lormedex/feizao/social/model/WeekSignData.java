/*
 * Mutable week record in which days may be null; each Day holds a date string plus two flags.
 */
package com.lormedex.feizao.social.model;

import java.util.List;

/**
 * This week's sign-in: its days, Monday first, each with its date, whether the user signed that
 * day and whether it is today.
 */
public class WeekSignData {
    public List<Day> days;

    public static class Day {
        public String date;
        public boolean signed;
        public boolean today;
    }
}
