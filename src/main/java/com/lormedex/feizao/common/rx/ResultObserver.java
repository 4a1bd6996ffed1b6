/*
 * Lets each caller decide when it is built whether API and network errors are shown. Both error
 * hooks return true, which means the error is treated as handled and stays silent, exactly when
 * showError is false.
 */
package com.lormedex.feizao.common.rx;

import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;

/**
 * An ApiObserver that shows errors only when asked to (the default); with false every error is
 * taken as handled and nothing is shown.
 */
public class ResultObserver<T> extends ApiObserver<T> {
    /**
     * Fixed at construction and read by both hooks, so one observer cannot start or stop showing
     * errors partway through.
     */
    private final boolean showError;

    public ResultObserver() {
        this(true);
    }

    public ResultObserver(boolean showError) {
        this.showError = showError;
    }

    @Override
    protected boolean onApiError(ApiException e) {
        return !showError;
    }

    @Override
    protected boolean onNetworkError(NetworkException e) {
        return !showError;
    }
}
