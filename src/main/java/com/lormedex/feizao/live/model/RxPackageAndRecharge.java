/*
 * Publishes package and recharge signals through one static PublishSubject that subscribers reach
 * through toObservable. Loading the class registers a GameEvents instance on the default EventBus,
 * so forwarding starts only once something touches this class. Each game event becomes a new
 * signal with needRefreshPackage copied over and needRecharge left false.
 */
package com.lormedex.feizao.live.model;

import com.lormedex.feizao.live.fragment.GameContentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's signal that the user's package must be reloaded or that a recharge is needed. A
 * game's GameContentDialog.RefreshPackageEvent (EventBus) arrives here as needRefreshPackage.
 */
public final class RxPackageAndRecharge {
    /**
     * A PublishSubject keeps no past values, so a subscriber only gets signals sent after it
     * subscribed.
     */
    private static final PublishSubject<RxPackageAndRecharge> EVENTS = PublishSubject.create();

    static {
        EventBus.getDefault().register(new GameEvents());
    }

    public boolean needRefreshPackage;
    public boolean needRecharge;

    public static Observable<RxPackageAndRecharge> toObservable() {
        return EVENTS;
    }

    /** Forwards the games' package refresh requests. */
    public static class GameEvents {
        @Subscribe
        public void onRefreshPackage(GameContentDialog.RefreshPackageEvent event) {
            RxPackageAndRecharge signal = new RxPackageAndRecharge();
            signal.needRefreshPackage = event.refreshPackage;
            EVENTS.onNext(signal);
        }
    }
}
