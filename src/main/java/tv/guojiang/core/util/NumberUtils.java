/*
 * Turns a count string into short display text, cutting off the rest instead of rounding.
 */
package tv.guojiang.core.util;

/**
 * Counts for display.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * Shows a count as is below 10000 and in tens of thousands from there, cut to one decimal
     * ("12345" gives "1.2w", "20000" gives "2w"). Null gives "0"; text that is no number stays as is.
     */
    public static String formatCount(String count) {
        if (count == null) return "0";
        long n;
        try {
            n = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (n < 10000) return String.valueOf(n);
        // Dividing by 1000 keeps whole tenths of ten thousand and drops the rest. 19999 gives 19,
        // shown as "1.9w", and 20000 gives 20, shown as "2w" with no ".0". Negative numbers fall
        // below 10000 and are shown whole.
        long tenths = n / 1000;
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + "w";
    }
}
