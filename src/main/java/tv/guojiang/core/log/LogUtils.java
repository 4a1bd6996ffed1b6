/*
 * Static wrappers over android.util.Log. The overloads without a tag use DEFAULT_TAG, and the
 * print flag lets a caller switch a line off without an if at the call site.
 */
package tv.guojiang.core.log;

import android.util.Log;

/**
 * The app's log: lines go to the Android log under a tag.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "feizao";

    private LogUtils() {
    }

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Logs at debug level when print is true. */
    public static void debug(String tag, String msg, boolean print) {
        if (print) Log.d(tag, msg);
    }

    /** Logs at info level when print is true. */
    public static void info(String tag, String msg, boolean print) {
        if (print) Log.i(tag, msg);
    }

    /**
     * The throwable goes to Log.e, so its stack trace is written with the message under the
     * default tag.
     */
    public static void error(Throwable e, String msg) {
        Log.e(DEFAULT_TAG, msg, e);
    }
}
