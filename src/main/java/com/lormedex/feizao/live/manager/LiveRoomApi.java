/*
 * Sends changes to the signed-in user's own voice room. updateRoomInfo fills an UpdateRoomRequest
 * with the four texts and the url built from UPDATE_ROOM_INFO. It returns the call as an
 * Observable with SchedulerTransformer composed.
 */
package com.lormedex.feizao.live.manager;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.common.http.ApiClient;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Calls on the signed-in user's own voice room.
 */
public class LiveRoomApi {
    /**
     * A relative path that ApiUrls.getUrl turns into the full url. It is public so other code can
     * refer to the same path.
     */
    public static final String UPDATE_ROOM_INFO = "/social/updateRoomInfo";
    private static final LiveRoomApi INSTANCE = new LiveRoomApi();

    public static LiveRoomApi getInstance() {
        return INSTANCE;
    }

    /**
     * Fields left null mean no change. A caller that only edits the notice passes name, welcome
     * and image as null.
     */
    static class UpdateRoomRequest extends BaseRequest {
        String name;
        String welcome;
        String image;
        String notice;
    }

    /** Changes what is given (null = unchanged); everyone in the room is told. */
    public Observable<ApiResponse> updateRoomInfo(String name, String welcome, String image, String notice) {
        UpdateRoomRequest req = new UpdateRoomRequest();
        req.url = ApiUrls.getUrl(UPDATE_ROOM_INFO);
        req.name = name;
        req.welcome = welcome;
        req.image = image;
        req.notice = notice;
        return ApiClient.postResponse(req).compose(new SchedulerTransformer<>());
    }
}
