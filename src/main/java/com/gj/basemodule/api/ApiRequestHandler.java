/*
 * RxJava Consumer used purely for its side effect: it neither rethrows nor replaces the error.
 */
package com.gj.basemodule.api;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Error hook of one backend call (doOnError), tagged with the call's path: logs the failure. The
 * error still goes on to the observer.
 */
public class ApiRequestHandler implements Consumer<Throwable> {
    private static final String TAG = "ApiRequest";
    private final String path;

    public ApiRequestHandler(String path) {
        this.path = path;
    }

    @Override
    public void accept(Throwable error) {
        // Logs one warning line made of the path and the error's toString; no stack trace is
        // logged.
        Log.w(TAG, path + " failed: " + error);
    }
}
