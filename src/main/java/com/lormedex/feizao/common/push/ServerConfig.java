/*
 * Requests the backend's app settings, copies the fields it knows into the AppConfig singleton and
 * the public key into UserPrefs, then runs the caller's next step. The request object is built
 * only when the stream is subscribed, and the body's data object is taken after Envelope.check.
 * Errors pass through ApiRequestHandler before they reach the observer.
 */
package com.lormedex.feizao.common.push;

import com.gj.basemodule.api.ApiRequestHandler;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.observer.DefaultObserver;
import com.gj.basemodule.model.MedalConfigSampleBean;
import com.gj.basemodule.prefs.UserPrefs;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import tv.guojiang.core.json.JsonUtils;

import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.Envelope;
import tv.guojiang.core.rx.SchedulerTransformer;
import io.reactivex.Observable;

/**
 * Fetches the app config the backend hands out (/app/config: the presence socket's "host:port" as
 * os, showSign, banTime, bindMobile, usermodel_base and the medals by id) into AppConfig, then runs the next step on the main thread.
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
                        if (data.has("public_key")) {
                            UserPrefs.getInstance().put("public_key", data.get("public_key").getAsString());
                        }
                        // A missing os, banTime or usermodel_base keeps its current value, while a
                        // missing showSign or bindMobile becomes false. Example: data {"os":"h:1"}
                        // sets os, clears showSign and bindMobile, and leaves banTime as it was.
                        config.os = data.has("os") ? data.get("os").getAsString() : config.os;
                        config.showSign = data.has("showSign") && data.get("showSign").getAsBoolean();
                        config.banTime = data.has("banTime") ? data.get("banTime").getAsInt() : config.banTime;
                        config.bindMobile = data.has("bindMobile") && data.get("bindMobile").getAsBoolean();
                        config.usermodel_base = data.has("usermodel_base") ? data.get("usermodel_base").getAsString() : config.usermodel_base;
                        // When sent, medals replaces the whole map, keyed by id strings; when
                        // absent, the old map stays.
                        if (data.has("medals")) {
                            config.medals = JsonUtils.getInstance().getGson().fromJson(data.get("medals"),
                                    new TypeToken<Map<String, MedalConfigSampleBean>>() { }.getType());
                        }
                        // then runs only after a successful load; on an error onNext never runs,
                        // so then is never called.
                        then.run();
                    }
                });
    }
}
