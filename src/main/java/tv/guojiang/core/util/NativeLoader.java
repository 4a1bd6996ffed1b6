/*
 * Wraps the native library load in a cold Observable, so nothing loads until someone subscribes.
 * The load runs on the io scheduler, and the file, or any exception thrown by EffectLibrary.load,
 * reaches the subscriber on the main thread. Every new subscription loads again.
 */
package tv.guojiang.core.util;

import android.content.Context;

import com.gj.effect.EffectLibrary;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the effect engine's native library from the app's native library folder, off the main
 * thread; emits the library file on the main thread, or an error when it can't be loaded.
 */
public final class NativeLoader {
    private NativeLoader() {
    }

    public static Observable<File> load(Context context) {
        return Observable.fromCallable(() -> {
                    File file = new File(context.getApplicationInfo().nativeLibraryDir, EffectLibrary.FILE_NAME);
                    EffectLibrary.load(file.getAbsolutePath());
                    return file;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
