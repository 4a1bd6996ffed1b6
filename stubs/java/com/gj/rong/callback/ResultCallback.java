// Stand-in for the project's Rong IM wrapper (com.gj.rong): receives the result of an asynchronous IM call.
package com.gj.rong.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
