/*
 * Loads the native effect library once per process and tells each requester when it is ready.
 * loaded has three states: null before any attempt or after a failure, false while loading, true
 * once loaded. The first caller starts NativeLoader and is answered directly; callers that arrive
 * during the load are queued and answered by answerWaiting with the same outcome.
 */
package com.lormedex.feizao.common;

import android.util.Pair;

import com.gj.basemodule.observer.DefaultObserver;
import com.gj.effect.Effect;
import com.gj.effect.EffectLoadListener;
import com.gj.effectloader.api.SoLibraryLoader;

import tv.guojiang.core.util.ContextProvider;
import tv.guojiang.core.util.NativeLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 每次app启动，加载完成属性设置为true，之后就不需要再判断了，直用
 * 封装了 so 库的加载以及加载完成后的 onLoadComplete 回调处理
 */
public class SoLoader implements SoLibraryLoader {

    private static final SoLoader instance = new SoLoader();
    private Boolean loaded;

    /** Requests made while the library is loading; each listener is answered when the load ends. */
    private final List<Pair<Effect, EffectLoadListener>> waiting = new ArrayList<>();

    private SoLoader() {}

    public static SoLoader getInstance() {
        return instance;
    }

    @Override
    public boolean load(Effect effect, EffectLoadListener listener) {
        // so 已加载
        if (loaded != null && loaded) return false;

        // so 正在加载中
        if (loaded != null && !loaded) {
            waiting.add(new Pair<>(effect, listener));
            return true;
        }

        loaded = false;

        NativeLoader.load(ContextProvider.getContext()).doOnNext(file -> {
            // so加载完成了
            onSoLoaded(listener, effect, file);
        }).subscribe(new DefaultObserver<File>() {

            @Override
            public void onError(Throwable e) {
                // 出现异常，后续可以让其继续加载试试
                loaded = null;

                if (listener != null) {
                    listener.onLoadComplete(null);
                }
                answerWaiting(false);
            }
        });

        return true;
    }

    private void onSoLoaded(final EffectLoadListener listener, Effect effect, File file) throws Exception {
        // so 加载完成
        loaded = true;

        com.orhanobut.logger.Logger.e("so \u5df2\u52a0\u8f7d\u5b8c\u6210");

        if (listener != null) {
            listener.onLoadComplete(effect);
        }
        answerWaiting(true);
    }

    private void answerWaiting(boolean loadedOk) {
        // Copying and clearing first means a listener that calls load again adds to an empty list
        // instead of the one being iterated.
        List<Pair<Effect, EffectLoadListener>> requests = new ArrayList<>(waiting);
        waiting.clear();
        for (Pair<Effect, EffectLoadListener> request : requests) {
            if (request.second != null) {
                request.second.onLoadComplete(loadedOk ? request.first : null);
            }
        }
    }
}
