package com.lormedex.feizao.common.push;

import com.gj.basemodule.api.ApiRequestHandler;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.observer.DefaultObserver;
import com.google.gson.JsonObject;

import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.Envelope;
import tv.guojiang.core.rx.SchedulerTransformer;
import io.reactivex.Observable;

/**
 * Fetches the app config the backend hands out (/app/config: the presence socket's "host:port" as
 * os, and showSign) into AppConfig, then runs the next step on the main thread.
 */
public final class ServerConfig {
    public static final String APP_CONFIG = "/app/config";

    private ServerConfig() {
    }

    public static void load(final Runnable then) {
        Observable.fromCallable(() -> {
                    BaseRequest req = new BaseRequest();
                    req.url = ApiUrls.getUrl(APP_CONFIG);
                    return req;
                })
                .flatMap(ApiClient.getInstance()::get)
                .map(body -> Envelope.check(body).getAsJsonObject("data"))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(APP_CONFIG))
                .subscribe(new DefaultObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject data) {
                        AppConfig config = AppConfig.getInstance();
                        config.os = data.has("os") ? data.get("os").getAsString() : config.os;
                        config.showSign = data.has("showSign") && data.get("showSign").getAsBoolean();
                        then.run();
                    }
                });
    }
}
