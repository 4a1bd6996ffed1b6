package com.lormedex.feizao.common.http;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.model.AnchorBean;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ListResponseTransformer;

/**
 * The home screen's calls to the backend (the transport is tv.guojiang.core.network.ApiClient).
 * No schedulers are applied here.
 */
public final class ApiClient {
    public static final String FOLLOWING_ANCHORS = "/home/followingAnchors";
    public static final String NEW_STARS = "/home/newStars";
    private static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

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
        return anchors(req);
    }

    /** One page (from 0) of the new anchors the backend recommends. */
    public Observable<List<AnchorBean>> getNewStars(int page, int pageSize) {
        PageRequest req = new PageRequest();
        req.url = ApiUrls.getUrl(NEW_STARS);
        req.page = page;
        req.pageSize = pageSize;
        return anchors(req);
    }

    @SuppressWarnings("unchecked")
    private static Observable<List<AnchorBean>> anchors(BaseRequest req) {
        return tv.guojiang.core.network.ApiClient.getInstance().get(req)
                .compose(new ListResponseTransformer(AnchorBean.class))
                .map(response -> (List<AnchorBean>) response.data);
    }
}
