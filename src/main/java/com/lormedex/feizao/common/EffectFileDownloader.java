/*
 * Each download runs as one Rx chain. The target path is prepared, NetworkClient downloads into
 * the file, and either the file's absolute path or the error goes to the DownloadCallback. Nothing
 * is kept between calls, and the subscription is not stored.
 */
package com.lormedex.feizao.common;

import com.gj.effect.utils.EffectFileUtils;
import com.gj.effectloader.api.DownloadCallback;
import com.gj.effectloader.api.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import tv.guojiang.core.network.NetworkClient;
import tv.guojiang.core.rx.SchedulerTransformer;

import java.io.File;

/**
 * Implements the effect loader's FileDownloader: it fetches url into filePath.
 */
public class EffectFileDownloader implements FileDownloader {
    @Override
    public void download(String url, String filePath, DownloadCallback callback, int retry) {
        // The target path is cleared and its parent directories created before the download
        // starts.
        Observable.just(filePath)
                .map(ff -> prepareFile(ff))
                .flatMap(f -> uploadFile(url, f))
                .compose(new SchedulerTransformer())
                .subscribe(new Observer<File>() {
                    // The Disposable is ignored, so nothing here holds the running download.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        // Reports the absolute path of the file the chain emits.
                        callback.onSuccess(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // retry is passed back unchanged; this class never retries, so the
                        // callback decides.
                        callback.onFailure(e, url, retry);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Declaring throws Exception lets file errors surface through map as onError rather than
     * escaping the chain.
     */
    private static String prepareFile(String filePath) throws Exception {
        // Deleting first means no old or partial file at this path survives into the new download.
        EffectFileUtils.deleteIfExists(filePath);
        EffectFileUtils.createParentDirs(filePath);
        return filePath;
    }

    /**
     * Wraps the prepared path in a File and returns NetworkClient's download of api into it;
     * flatMap subscribes to that source, and its File emission reaches onNext.
     */
    private static ObservableSource<File> uploadFile(String api, String filePath) throws Exception {
        File file = new File(filePath);
        return NetworkClient.getInstance().download(api, file);
    }
}
