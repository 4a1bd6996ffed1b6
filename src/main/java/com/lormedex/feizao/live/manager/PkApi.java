/*
 * Groups the server calls for PKs between rooms and for room rankings behind one shared instance.
 * Each method builds a request whose url comes from a path constant through ApiUrls, fills that
 * request type's fields and returns an Observable. List answers go through the shared list helper,
 * which parses a list of the given bean class. invitePk posts and returns the bare ApiResponse.
 * The nested beans are the parsed rows.
 */
package com.lormedex.feizao.live.manager;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.common.http.ApiClient;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Calls of the PK between rooms and of the room rankings.
 */
public class PkApi {
    /**
     * Relative paths that ApiUrls.getUrl turns into full urls. They are public so other code can
     * refer to the same paths.
     */
    public static final String PK_HISTORY = "/pk/history";
    public static final String LIVE_RANK = "/live/rank";
    public static final String PK_ANCHORS = "/pk/anchors";
    public static final String PK_INVITE = "/pk/invite";
    public static final String PK_HELPERS = "/pk/helpers";
    private static final PkApi INSTANCE = new PkApi();

    public static PkApi getInstance() {
        return INSTANCE;
    }

    /** One finished PK of the signed-in owner's room; result 1 win, 0 draw, -1 fail. */
    public static class PkHistoryBean {
        public String enemyRid;
        public String enemyName;
        public long score;
        public long enemyScore;
        /**
         * PKHistoryFragment reads only the sign of this value, so any positive number shows as a
         * win.
         */
        public int result;
        public long time;
    }

    /** One sender in a room's ranking. */
    public static class RankBean {
        public String uid;
        public String nickname;
        public long coin;
    }

    /** An open room the owner can invite to a PK. */
    public static class PkAnchorBean {
        public String rid;
        public String nickname;
        public String headPic;
        /**
         * Rooms with inPk set still come back; the list only marks them.
         */
        public boolean inPk;
    }

    /**
     * rid is the inviting room and enemyRid the invited one.
     */
    static class InviteRequest extends BaseRequest {
        String rid;
        String enemyRid;
    }

    /**
     * Used by the calls that need nothing but a room id.
     */
    static class RoomRequest extends BaseRequest {
        String rid;
    }

    static class RankRequest extends BaseRequest {
        String rid;
        String rankType;
    }

    /** The signed-in owner's PKs, newest first. */
    public Observable<List<PkHistoryBean>> getPkHistory() {
        // Sends nothing beyond the url, so the answer depends only on the signed-in user.
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(PK_HISTORY);
        return list(req, PkHistoryBean.class);
    }

    /** The room's senders by coins for the rank type (day, week, all, fans), highest first. */
    public Observable<List<RankBean>> getLiveRank(String rid, String rankType) {
        RankRequest req = new RankRequest();
        req.url = ApiUrls.getUrl(LIVE_RANK);
        req.rid = rid;
        req.rankType = rankType;
        return list(req, RankBean.class);
    }

    /** The open rooms but the signed-in user's. */
    public Observable<List<PkAnchorBean>> getPkAnchors() {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(PK_ANCHORS);
        return list(req, PkAnchorBean.class);
    }

    /** The owner of room rid invites room enemyRid to a PK; refused while either runs one. */
    public Observable<ApiResponse> invitePk(String rid, String enemyRid) {
        InviteRequest req = new InviteRequest();
        req.url = ApiUrls.getUrl(PK_INVITE);
        req.rid = rid;
        req.enemyRid = enemyRid;
        return ApiClient.postResponse(req).compose(new SchedulerTransformer<>());
    }

    /** The members of room rid not on a seat, who can be invited to help in a PK. */
    public Observable<List<com.lormedex.feizao.live.model.SocialPKUser>> getPkHelpers(String rid) {
        RoomRequest req = new RoomRequest();
        req.url = ApiUrls.getUrl(PK_HELPERS);
        req.rid = rid;
        return list(req, com.lormedex.feizao.live.model.SocialPKUser.class);
    }

    /**
     * Shared by every list call: it posts the request, parses each element as item and composes
     * SchedulerTransformer. For example, getLiveRank passes RankBean.class and gets a
     * List<RankBean>.
     */
    private static <T> Observable<List<T>> list(BaseRequest req, Class<T> item) {
        return ApiClient.postList(req, item).compose(new SchedulerTransformer<>());
    }
}
