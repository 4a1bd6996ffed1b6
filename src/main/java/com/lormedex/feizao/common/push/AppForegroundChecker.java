/*
 * Tracks whether any activity of the app is started by counting start and stop callbacks, and
 * reports each switch between none and some to OnlineTimerManager. It sees activities only once
 * registered as the application's lifecycle callbacks. isForeground reads the last constructed
 * instance, so it stays false until one exists and an activity has started since.
 */
package com.lormedex.feizao.common.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lormedex.feizao.common.ActivityStack;
import com.lormedex.feizao.common.OnlineTimerManager;

/**
 * Counts the app's started activities: the app is in the foreground while one is started. Going
 * to the background and coming back are told to OnlineTimerManager (background polling, and a
 * reconnect of the presence socket when needed). It also keeps ActivityStack: an activity joins
 * it when created and leaves it when destroyed.
 */
public class AppForegroundChecker implements Application.ActivityLifecycleCallbacks {
    private static AppForegroundChecker current;
    private int started;

    public AppForegroundChecker() {
        current = this;
    }

    public static boolean isForeground() {
        return current != null && current.started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the start that lifts the count from 0 to 1 means coming to the foreground; later
        // starts just add to the count.
        if (started++ == 0) {
            OnlineTimerManager.getInstance().onForeground();
            OnlineTimerManager.getInstance().reconnectIfNeeded();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The started > 0 guard keeps the count from going negative when a stop arrives without a
        // matching start, such as for an activity started before registration.
        if (started > 0 && --started == 0) {
            OnlineTimerManager.getInstance().onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }
}
