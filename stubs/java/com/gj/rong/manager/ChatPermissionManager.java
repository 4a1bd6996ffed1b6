// Stand-in for the project's Rong IM wrapper (com.gj.rong): asks whether the current user may chat with another.
// No IM server is reachable, so the check is local: a chat needs a target user id. The answer arrives on the
// main thread, as the wrapper's asynchronous call delivers it.
package com.gj.rong.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.callback.ResultCallback;

public class ChatPermissionManager {

    private static final ChatPermissionManager INSTANCE = new ChatPermissionManager();

    public static ChatPermissionManager getInstance() {
        return INSTANCE;
    }

    public Call<ChatCheckResult> checkChat(final String userId) {
        return new Call<ChatCheckResult>() {
            @Override
            ChatCheckResult execute() {
                if (TextUtils.isEmpty(userId)) {
                    return new ChatCheckResult(false, "用户不存在");
                }
                return new ChatCheckResult(true, null);
            }
        };
    }

    /** A pending check; enqueue runs it and hands the result to the callback on the main thread. */
    public abstract static class Call<T> {
        abstract T execute();

        public void enqueue(final ResultCallback<T> callback) {
            final T result = execute();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
