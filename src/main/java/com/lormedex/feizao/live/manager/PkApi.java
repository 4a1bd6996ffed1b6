package com.lormedex.feizao.live.manager;

import com.gj.basemodule.api.ApiUrls;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ListResponseTransformer;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Calls of the PK between rooms and of the room rankings.
 */
public class PkApi {
    public static final String PK_HISTORY = "/pk/history";
    public static final String LIVE_RANK = "/live/rank";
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
        public int result;
        public long time;
    }

    /** One sender in a room's ranking. */
    public static class RankBean {
        public String uid;
        public String nickname;
        public long coin;
    }

    static class RankRequest extends BaseRequest {
        String rid;
        String rankType;
    }

    /** The signed-in owner's PKs, newest first. */
    public Observable<List<PkHistoryBean>> getPkHistory() {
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

    @SuppressWarnings("unchecked")
    private static <T> Observable<List<T>> list(BaseRequest req, Class<T> item) {
        return ApiClient.getInstance().post(req).compose(new ListResponseTransformer(item))
                .map(response -> (List<T>) response.data)
                .compose(new SchedulerTransformer<>());
    }
}
