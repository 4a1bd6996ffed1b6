/*
 * Builds the backend's requests and turns the transport's answers into typed streams. The two
 * home-screen methods fill a request object with the full URL and paging fields, then hand it to
 * getList. The shared get and post helpers send through the transport singleton and decode the
 * answer with the library's list or object transformer, so callers receive only the data part and
 * pick their own threads. Nothing is kept between calls apart from the single instance, so calls
 * can come in any order.
 */
package com.lormedex.feizao.common.http;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.model.AnchorBean;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.exception.ResponseExceptionTransformer;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.network.response.ListResponseTransformer;
import tv.guojiang.core.network.response.ObjectResponseTransformer;
import tv.guojiang.core.network.response.ResponseTransformer;

/**
 * The home screen's calls to the backend, and the request helpers the app's other calls share (the
 * transport is tv.guojiang.core.network.ApiClient). No schedulers are applied here.
 */
public final class ApiClient {
    /**
     * These are relative paths; each method passes its path through ApiUrls.getUrl to get the URL
     * it sends.
     */
    public static final String FOLLOWING_ANCHORS = "/home/followingAnchors";
    public static final String NEW_STARS = "/home/newStars";
    private static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * The paging fields are boxed, so a field that is never set stays null rather than 0; both
     * home calls always set them.
     */
    static class PageRequest extends BaseRequest {
        Integer page;
        Integer pageSize;
    }

    static class FollowingRequest extends PageRequest {
        /** Whose follow list; null = the signed-in user. */
        String uid;
        /** The kind of list asked for, sent as given (the Following tab sends 10). */
        Integer type;
    }

    /** One page (from 0) of the anchors a user follows. */
    public Observable<List<AnchorBean>> getFollowingAnchors(int page, String uid, int type, int pageSize) {
        FollowingRequest req = new FollowingRequest();
        req.url = ApiUrls.getUrl(FOLLOWING_ANCHORS);
        req.page = page;
        req.uid = uid;
        req.type = type;
        req.pageSize = pageSize;
        return getList(req, AnchorBean.class);
    }

    /** One page (from 0) of the new anchors the backend recommends. */
    public Observable<List<AnchorBean>> getNewStars(int page, int pageSize) {
        PageRequest req = new PageRequest();
        req.url = ApiUrls.getUrl(NEW_STARS);
        req.page = page;
        req.pageSize = pageSize;
        return getList(req, AnchorBean.class);
    }

    /**
     * Fully qualified because this class has the same simple name as the library's client; every
     * helper below sends through this one shared instance.
     */
    private static tv.guojiang.core.network.ApiClient transport() {
        return tv.guojiang.core.network.ApiClient.getInstance();
    }

    /** Sends req by get; the answer's data read as a list of itemClass. */
    public static <T> Observable<List<T>> getList(BaseRequest req, Class<T> itemClass) {
        return list(transport().get(req), itemClass);
    }

    /** Sends req by post; the answer's data read as a list of itemClass. */
    public static <T> Observable<List<T>> postList(BaseRequest req, Class<T> itemClass) {
        return list(transport().post(req), itemClass);
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<List<T>> list(Observable<String> answer, Class<T> itemClass) {
        // ListResponseTransformer builds the list from itemClass but hands back an untyped
        // response, so data is cast; the erased cast checks only that data is a List, not the type
        // of its elements.
        return answer.compose(new ListResponseTransformer(itemClass)).map(response -> (List<T>) response.data);
    }

    /** Sends req by get; the answer's data read as dataClass. */
    public static <T> Observable<T> getData(BaseRequest req, Class<T> dataClass) {
        return data(transport().get(req), dataClass);
    }

    /** Sends req by post; the answer's data read as dataClass. */
    public static <T> Observable<T> postData(BaseRequest req, Class<T> dataClass) {
        return data(transport().post(req), dataClass);
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> data(Observable<String> answer, Class<T> dataClass) {
        // Same pattern as list with the object transformer; the cast to T is erased, so a wrong
        // dataClass shows up only where the caller uses the value.
        return answer.compose(new ObjectResponseTransformer(dataClass)).map(response -> (T) response.data);
    }

    /** Sends req by post; the answer (a non-zero errno is emitted as ApiException). */
    public static Observable<ApiResponse> postResponse(BaseRequest req) {
        // Returns the whole parsed answer rather than only its data, for callers that need more
        // than data.
        return transport().post(req).compose(new ResponseTransformer());
    }

    /** Sends req by post; the raw answer once its errno is checked (non-zero: ApiException). */
    public static Observable<String> postChecked(BaseRequest req) {
        return transport().post(req).compose(new ResponseExceptionTransformer());
    }
}
