/*
 * Builds one request object per backend call, sets its url from a path constant through ApiUrls,
 * fills its fields and returns the ApiClient observable without subscribing. Room calls use
 * subclasses of RoomRequest, so they all send the room id through the same rid field. Only
 * cancelAdmin and getRoomRunningWater add SchedulerTransformer; the others return the ApiClient
 * observable unchanged. A single shared instance is created when the class loads.
 */
package com.lormedex.feizao.live.data;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.common.http.ApiClient;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.RoomRunningWaterData;
import com.lormedex.feizao.live.model.SocialRoomData;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The live rooms' calls to the backend. Results arrive on the io thread.
 */
public class LiveRepository {
    /**
     * Relative paths; each request passes its path through ApiUrls.getUrl when the call is made.
     */
    public static final String SOCIAL_ROOM_INFO = "/social/roomInfo";
    public static final String REPORT_COVER = "/live/reportCover";
    public static final String GAME_LIST = "/social/gameList";
    public static final String CANCEL_ADMIN = "/social/cancelAdmin";
    public static final String ROOM_RUNNING_WATER = "/social/roomRunningWater";
    /**
     * Created when the class loads. The repository has no instance fields, so one instance serves
     * every caller.
     */
    private static final LiveRepository INSTANCE = new LiveRepository();

    public static LiveRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Base for every room call; subclasses inherit rid and add their own fields.
     */
    static class RoomRequest extends BaseRequest {
        String rid;
    }

    /** Loads a voice room: the room, its seats, background and admins. */
    public Observable<SocialRoomData> getSocialRoom(String rid) {
        RoomRequest req = new RoomRequest();
        req.url = ApiUrls.getUrl(SOCIAL_ROOM_INFO);
        req.rid = rid;
        // getData yields one object of the given class and getList a list of it, as the return
        // types show.
        return ApiClient.getData(req, SocialRoomData.class);
    }

    /** The games the rooms' menus offer. */
    public Observable<List<LiveGame>> getGameList() {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(GAME_LIST);
        return ApiClient.getList(req, LiveGame.class);
    }

    /**
     * Adds the target uid to the room id.
     */
    static class AdminRequest extends RoomRequest {
        String uid;
    }

    /** The room's owner takes uid's admin role away; the result arrives on the main thread. */
    public Observable<ApiResponse> cancelAdmin(String roomId, String uid) {
        AdminRequest req = new AdminRequest();
        req.url = ApiUrls.getUrl(CANCEL_ADMIN);
        req.rid = roomId;
        req.uid = uid;
        // Unlike the calls without compose, this observable is transformed before it is returned,
        // so subscribers need no scheduler of their own.
        return ApiClient.postResponse(req).compose(new SchedulerTransformer<>());
    }

    static class RunningWaterRequest extends RoomRequest {
        /**
         * Sent as given; the caller formats the day.
         */
        String date;
    }

    /** The room's gift income on one day ("yyyy-MM-dd"); the result arrives on the main thread. */
    public Observable<RoomRunningWaterData> getRoomRunningWater(String roomId, String date) {
        RunningWaterRequest req = new RunningWaterRequest();
        req.url = ApiUrls.getUrl(ROOM_RUNNING_WATER);
        req.rid = roomId;
        req.date = date;
        return ApiClient.getData(req, RoomRunningWaterData.class)
                .compose(new SchedulerTransformer<>());
    }

    /**
     * Not a room request, so it carries no rid.
     */
    static class ReportCoverRequest extends BaseRequest {
        String ids;
        String via;
    }

    /** Tells the backend these anchors' covers (comma-separated ids) were shown in list via. */
    public Observable<String> reportCover(String ids, String via) {
        ReportCoverRequest req = new ReportCoverRequest();
        req.url = ApiUrls.getUrl(REPORT_COVER);
        req.ids = ids;
        req.via = via;
        return ApiClient.postChecked(req);
    }

    // ---- the voice rooms' gifts and faces

    public static final String GIFT_LIST = "/social/giftList";
    /**
     * Paths for the voice rooms' gift and face calls, used the same way as the paths above.
     */
    public static final String SEND_GIFT = "/social/sendGift";
    public static final String FACE_LIST = "/social/faceList";
    public static final String SEND_FACE = "/social/sendFace";

    /** The gifts that can be given in the rooms. */
    public Observable<List<com.lormedex.feizao.live.model.http.LiveGift>> getGiftList() {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(GIFT_LIST);
        return ApiClient.getList(req, com.lormedex.feizao.live.model.http.LiveGift.class);
    }

    static class SendGiftRequest extends RoomRequest {
        String toUid;
        String giftId;
        /**
         * Sent as given, with no range check here, so zero or negative counts reach the backend
         * unchanged.
         */
        int num;
    }

    /** Gives num of a gift to toUid in room rid (paid from the user's coins; errno 101 = not enough). */
    public Observable<String> sendGift(String rid, String toUid, String giftId, int num) {
        SendGiftRequest req = new SendGiftRequest();
        req.url = ApiUrls.getUrl(SEND_GIFT);
        req.rid = rid;
        req.toUid = toUid;
        req.giftId = giftId;
        req.num = num;
        return ApiClient.postChecked(req);
    }

    /** The faces a seated user can show. */
    public Observable<List<com.lormedex.feizao.live.model.http.LiveFace>> getFaceList() {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(FACE_LIST);
        return ApiClient.getList(req, com.lormedex.feizao.live.model.http.LiveFace.class);
    }

    static class SendFaceRequest extends RoomRequest {
        String faceId;
    }

    /** Shows a face on this user's seat in room rid. */
    public Observable<String> sendFace(String rid, String faceId) {
        SendFaceRequest req = new SendFaceRequest();
        req.url = ApiUrls.getUrl(SEND_FACE);
        req.rid = rid;
        req.faceId = faceId;
        return ApiClient.postChecked(req);
    }

    /**
     * Adds the lock flag: true locks, false unlocks.
     */
    static class LockRoomRequest extends RoomRequest {
        boolean lock;
    }

    /** The owner locks / unlocks room rid. */
    public Observable<String> lockRoom(String rid, boolean lock) {
        LockRoomRequest req = new LockRoomRequest();
        // This path is written inline rather than as a constant, so none of the class's public
        // path fields refers to it.
        req.url = ApiUrls.getUrl("/social/lockRoom");
        req.rid = rid;
        req.lock = lock;
        return ApiClient.postChecked(req);
    }
}
