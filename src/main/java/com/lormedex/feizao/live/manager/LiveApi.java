/*
 * Builds the server calls for a room's managers behind one shared instance. Each call fills a
 * ManagerRequest with a url from ApiUrls and a single id. It then goes through ApiClient with
 * SchedulerTransformer composed, and the caller gets an Observable to subscribe to.
 */
package com.lormedex.feizao.live.manager;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.common.http.ApiClient;
import com.lormedex.feizao.live.model.RoomManager;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Calls on a room's managers.
 */
public class LiveApi {
    private static final LiveApi INSTANCE = new LiveApi();

    public static LiveApi getInstance() {
        return INSTANCE;
    }

    /**
     * One request shape serves both calls: each sets only the field it needs, rid for the list and
     * uid for the removal, and leaves the other null.
     */
    static class ManagerRequest extends BaseRequest {
        String rid;
        String uid;
    }

    /** The managers of a room. */
    public Observable<List<RoomManager>> getRoomManagers(String roomId) {
        ManagerRequest req = new ManagerRequest();
        req.url = ApiUrls.getUrl("/social/managers");
        req.rid = roomId;
        // getList parses the answer into a list of RoomManager, while the removal only returns the
        // bare ApiResponse.
        return ApiClient.getList(req, RoomManager.class).compose(new SchedulerTransformer<>());
    }

    /** The signed-in owner takes a manager's rights away in their own room. */
    public Observable<ApiResponse> removeRoomManager(String uid) {
        ManagerRequest req = new ManagerRequest();
        req.url = ApiUrls.getUrl("/social/removeManager");
        req.uid = uid;
        return ApiClient.postResponse(req).compose(new SchedulerTransformer<>());
    }
}
