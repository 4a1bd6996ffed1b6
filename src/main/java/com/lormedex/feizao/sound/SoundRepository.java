/*
 * Singleton wrapping two backend calls as cold Observables. Each call builds its request on
 * subscribe, sends it through ApiClient and parses the body with a response transformer. It then
 * unwraps data and applies SchedulerTransformer for threading.
 */
package com.lormedex.feizao.sound;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.RecordVoiceTemplate;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ListResponseTransformer;
import tv.guojiang.core.network.response.ObjectResponseTransformer;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Backend calls of the voice intro: the texts to read, and the upload of a recording.
 */
public class SoundRepository {
    public static final String TEMPLATES = "/sound/templates";
    public static final String UPLOAD_AUDIO = "/sound/upload";

    private static final SoundRepository INSTANCE = new SoundRepository();

    private SoundRepository() {
    }

    public static SoundRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The unchecked suppression covers the cast of response.data to a list whose element type is
     * the class handed to ListResponseTransformer.
     */
    @SuppressWarnings("unchecked")
    public Observable<List<RecordVoiceTemplate>> getTemplates() {
        // fromCallable defers building the request, so the URL is resolved per subscription and
        // nothing is sent until someone subscribes.
        return Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = ApiUrls.getUrl(TEMPLATES);
            return req;
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer(RecordVoiceTemplate.class))
                .map(response -> (List<RecordVoiceTemplate>) response.data)
                .compose(new SchedulerTransformer<>());
    }

    /** type: what the recording is for; time: its length in seconds. */
    public Observable<AudioUrlsBean> uploadAudio(int type, int time, File file) {
        // Same chain as getTemplates, except the request goes through ApiClient.upload, so the
        // file is sent along with type and time.
        return Observable.fromCallable(() -> {
            UploadAudioRequest req = new UploadAudioRequest();
            req.url = ApiUrls.getUrl(UPLOAD_AUDIO);
            req.type = type;
            req.time = time;
            req.file = file;
            return req;
        })
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer(AudioUrlsBean.class))
                .map(response -> (AudioUrlsBean) response.data)
                .compose(new SchedulerTransformer<>());
    }

    /**
     * Package-private fields, which are set inside uploadAudio's callable.
     */
    static class UploadAudioRequest extends BaseRequest {
        int type;
        int time;
        File file;
    }
}
