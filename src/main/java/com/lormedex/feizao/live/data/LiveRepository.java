package com.lormedex.feizao.live.data;

import com.gj.basemodule.api.ApiUrls;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.exception.ResponseExceptionTransformer;
import tv.guojiang.core.network.request.BaseRequest;

/**
 * The live rooms' calls to the backend. No schedulers are applied here.
 */
public class LiveRepository {
    public static final String REPORT_COVER = "/live/reportCover";
    private static final LiveRepository INSTANCE = new LiveRepository();

    public static LiveRepository getInstance() {
        return INSTANCE;
    }

    static class ReportCoverRequest extends BaseRequest {
        String ids;
        String via;
    }

    /** Tells the backend these anchors' covers (comma-separated ids) were shown in list [via]. */
    public Observable<String> reportCover(String ids, String via) {
        ReportCoverRequest req = new ReportCoverRequest();
        req.url = ApiUrls.getUrl(REPORT_COVER);
        req.ids = ids;
        req.via = via;
        return ApiClient.getInstance().post(req)
                .compose(new ResponseExceptionTransformer());
    }
}
