/*
 * A base subscriber for backend calls that gives every request a default reaction to errors.
 * Subclasses override onSuccess, or onNext, which then skips onSuccess. To take over an error,
 * they override onApiError or onNetworkError and return true.
 */
package com.lormedex.feizao.common.rx;

import android.util.Log;

import com.lormedex.feizao.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.util.ContextProvider;

/**
 * Observer of a backend call. onNext hands the result to onSuccess. onError sends an ApiException
 * to onApiError and a NetworkException to onNetworkError; when those return false (not handled)
 * the backend's message (or, for a network error, a fixed one) is shown to the user as a toast.
 */
public abstract class ApiObserver<T> implements Observer<T> {
    private static final String TAG = "ApiObserver";

    /**
     * The Disposable is not kept; ending the subscription is left to the caller, for example
     * through AutoDispose.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /** The call's result. */
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            // A refusal with no message shows nothing, even when no hook handles it.
            if (!onApiError((ApiException) e) && e.getMessage() != null) {
                ContextProvider.showToast(e.getMessage());
            }
        } else if (e instanceof NetworkException) {
            if (!onNetworkError((NetworkException) e)) {
                Log.w(TAG, "network error", e);
                ContextProvider.showToast(R.string.network_error);
            }
        } else {
            // Any other failure is only logged: the user sees nothing and no hook is called.
            Log.e(TAG, "request failed", e);
        }
    }

    /** The backend refused (errno != 0); return true when handled here. */
    protected boolean onApiError(ApiException e) {
        return false;
    }

    /** The backend could not be reached; return true when handled here. */
    protected boolean onNetworkError(NetworkException e) {
        return false;
    }

    @Override
    public void onComplete() {
    }
}
