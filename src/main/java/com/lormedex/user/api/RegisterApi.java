/*
 * Fills request objects for the account calls, builds their url from ApiUrls, and returns
 * Observables that run on the io scheduler and deliver on the main thread. Register and login
 * share signIn, which posts the form, reads the envelope's data as LoginResult and stores its uid
 * before the subscriber sees the response. Every call passes its errors to an ApiRequestHandler
 * built with that call's path. Nothing is sent by signIn until subscription, and each new
 * subscription posts again.
 */
package com.lormedex.user.api;

import com.gj.basemodule.api.ApiRequestHandler;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.prefs.UserPrefs;
import com.lormedex.feizao.common.http.ApiClient;
import com.lormedex.user.api.bean.BindPhoneResponse;
import com.lormedex.user.api.bean.LoginResult;
import com.lormedex.user.api.request.BindMobileRequest;
import com.lormedex.user.api.request.LoginRequest;
import com.lormedex.user.api.request.MobileRequest;
import com.lormedex.user.api.request.RegisterRequest;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.network.response.ObjectResponse;
import tv.guojiang.core.network.response.ObjectResponseTransformer;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Account calls: register, sign in, SMS verification code, phone binding. Registering and signing
 * in open a session (cookie) and save the user's id in UserPrefs under "uid".
 */
public final class RegisterApi {
    /**
     * Each path is turned into the request url by ApiUrls.getUrl and is also passed to that call's
     * ApiRequestHandler, so one string ties a request to its error handling.
     */
    public static final String REGISTER = "/user/register";
    public static final String LOGIN = "/user/login";
    public static final String SEND_CODE = "/user/sendVerifyCode";
    public static final String BIND_MOBILE = "/user/bindMobile";

    /**
     * The class has no instance state, so the one shared instance needs no locking.
     */
    private static final RegisterApi INSTANCE = new RegisterApi();

    private RegisterApi() {
    }

    public static RegisterApi getInstance() {
        return INSTANCE;
    }

    /**
     * @param headPic may be null
     * @param sex     1 male, 2 female
     */
    public Observable<ApiResponse> register(String password, String nickname, String headPic, int sex) {
        // Only the public fields below become form fields; a null headPic is left out by
        // ApiClient, while the primitive sex is always sent.
        RegisterRequest req = new RegisterRequest();
        req.url = ApiUrls.getUrl(REGISTER);
        req.password = password;
        req.nickname = nickname;
        req.headPic = headPic;
        req.sex = sex;
        return signIn(req, REGISTER);
    }

    public Observable<ApiResponse> login(String mobile, String password) {
        LoginRequest req = new LoginRequest();
        req.url = ApiUrls.getUrl(LOGIN);
        req.mobile = mobile;
        req.password = password;
        return signIn(req, LOGIN);
    }

    /**
     * The order matters: the transformer checks errno and parses data before saveUid, so a
     * non-zero errno becomes ApiException and no uid is written. map sits before the scheduler
     * transformer, so both the network call and the prefs write run on io. doOnError comes after
     * observeOn, so the handler runs on the main thread.
     */
    private Observable<ApiResponse> signIn(BaseRequest req, String path) {
        return Observable.just(req)
                .flatMap(tv.guojiang.core.network.ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer(LoginResult.class))
                .map(RegisterApi::saveUid)
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(path));
    }

    /**
     * The cast relies on signIn having read data with LoginResult.class, and the write happens
     * before the subscriber receives the response.
     */
    private static ApiResponse saveUid(ObjectResponse response) {
        UserPrefs.getInstance().put("uid", ((LoginResult) response.data).uid);
        return response;
    }

    /** The backend sends an SMS with a code to this number. */
    public Observable<ApiResponse> sendVerifyCode(String mobile) {
        MobileRequest req = new MobileRequest();
        req.url = ApiUrls.getUrl(SEND_CODE);
        req.mobile = mobile;
        return ApiClient.postResponse(req)
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(SEND_CODE));
    }

    /** Binds the number the last code went to; the answer carries the bound number. */
    public Observable<BindPhoneResponse> bindMobile(String verifyCode) {
        BindMobileRequest req = new BindMobileRequest();
        req.url = ApiUrls.getUrl(BIND_MOBILE);
        req.code = verifyCode;
        return ApiClient.postData(req, BindPhoneResponse.class)
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(BIND_MOBILE));
    }
}
