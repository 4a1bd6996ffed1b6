/*
 * Fetches a waiting message for the signed-in user. The request has no parameters besides its url.
 * Work runs on io, the result or error arrives on the main thread, and errors also go to an
 * ApiRequestHandler built with the path.
 */
package com.lormedex.user.api;

import com.gj.basemodule.api.ApiRequestHandler;
import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.common.http.ApiClient;
import com.lormedex.user.api.model.PollingMessage;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The signed-in user's messages at the backend.
 */
public class UserRepository {
    public static final String POLLING_MESSAGE = "/user/pollingMessage";
    private static final UserRepository INSTANCE = new UserRepository();

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /** The oldest message waiting for the user; errno 2000 when none is left. */
    public Observable<PollingMessage> getPollingMessage() {
        // The request is built inside fromCallable, so ApiUrls.getUrl runs at subscribe time and
        // each resubscription, such as a repeated poll, sends a new call.
        return Observable.fromCallable(() -> {
                    BaseRequest req = new BaseRequest();
                    req.url = ApiUrls.getUrl(POLLING_MESSAGE);
                    return req;
                })
                .flatMap(req -> ApiClient.getData(req, PollingMessage.class))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(POLLING_MESSAGE));
    }
}
