/*
 * Wraps the CONNECTIVITY_ACTION broadcast in an RxJava Observable. Each subscription registers its
 * own receiver on the application context and maps every later broadcast to one of three codes
 * through currentState(). Disposing the subscription unregisters that receiver.
 */
package com.gj.basemodule.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;

/**
 * Reports network changes: NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE each time connectivity
 * changes (not the state at subscription). The receiver is removed when the subscription ends.
 */
public class NetWorkChangeManger {
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_NONE = 3;

    private final Context context;

    private NetWorkChangeManger(Context context) {
        this.context = context;
    }

    public static NetWorkChangeManger build(Context context) {
        // Keeping the application context means the receiver registration never holds on to an
        // Activity.
        return new NetWorkChangeManger(context.getApplicationContext());
    }

    public Observable<Integer> getNetworkChangeObserve() {
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The sticky broadcast replayed on registration is skipped, so the first value
                    // comes only from a real change.
                    if (!isInitialStickyBroadcast()) {
                        emitter.onNext(currentState());
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            emitter.setCancellable(() -> context.unregisterReceiver(receiver));
        });
    }

    private int currentState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both map to NETWORK_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet for example, counts as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
