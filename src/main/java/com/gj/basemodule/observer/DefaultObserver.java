package com.gj.basemodule.observer;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for calls whose result nobody waits for: ignores results, logs errors.
 */
public class DefaultObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("DefaultObserver", "failed", e);
    }

    @Override
    public void onComplete() {
    }
}
