/*
 * Keeps one application Context in a static field, and every accessor reads that field, so init
 * must run before any other method or they fail on the null field. Toasts go through post, which
 * runs the task on the main thread at once or queues it on a Handler bound to the main Looper.
 */
package tv.guojiang.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * The application context for code that has none at hand: resources, strings, colours, toasts and
 * posting to the main thread. The application hands its context over in init() when it starts.
 */
public final class ContextProvider {

    private static Context context;
    /**
     * Bound to the main Looper when the class loads, so tasks posted from any thread run on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ContextProvider() {
    }

    public static void init(Context appContext) {
        // Storing the application context instead of the one passed keeps an Activity from being
        // held by a static field for the life of the process.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static void showToast(int resId) {
        showToast(context.getString(resId));
    }

    /** Shows a short toast; from any thread. */
    public static void showToast(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Runs the task on the main thread (now, when called there). */
    public static void post(Runnable task) {
        // On the main thread the task runs before post returns; from other threads it runs later,
        // in queue order with other posted work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
