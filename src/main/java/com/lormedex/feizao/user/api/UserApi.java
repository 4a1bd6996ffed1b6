/*
 * Wraps the app's user, social, video, sign-in and payment HTTP endpoints as RxJava Observables
 * behind one stateless singleton. Every public method builds its request lazily inside
 * Observable.fromCallable and ends with doOnError(ApiRequestHandler) keyed by the same endpoint
 * path its builder used. A private static builder fills a request object with the URL and
 * parameters, ApiClient sends it by get, post or upload, and a response transformer plus a small
 * cast helper turn the raw reply into the typed result. Most chains then apply
 * SchedulerTransformer, a few add side effects through doOnNext, and no state is kept between
 * calls except the shared singletons some methods update.
 */
package com.lormedex.feizao.user.api;

import android.util.Base64;

import com.lormedex.feizao.common.AppConstants;
import com.lormedex.feizao.common.CryptoUtils;
import com.lormedex.feizao.live.FollowEvent;
import com.lormedex.feizao.live.model.OVOVideoUploadModel;
import com.lormedex.feizao.live.model.ReceiveGift;
import com.lormedex.feizao.live.model.VideoShareBean;
import com.lormedex.feizao.live.model.http.request.AppraiseRequest;
import com.lormedex.feizao.live.model.http.request.GetRoomUserInfoRequest;
import com.lormedex.feizao.live.model.http.request.UploadVideoRequest;
import com.lormedex.feizao.live.model.http.request.UploadVideoSuccessRequest;
import com.lormedex.feizao.live.model.http.request.VideoShareRequest;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.model.RankDataBean;
import com.lormedex.feizao.model.RankUserBean;
import com.lormedex.feizao.model.SearchModel;
import com.lormedex.feizao.social.model.SignState;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.model.WatchHistoryRoomBean;
import com.lormedex.feizao.social.model.WeekSignData;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.social.model.http.request.DeleteVideoRequest;
import com.lormedex.feizao.social.model.http.request.FriendGiftRequest;
import com.lormedex.feizao.social.model.http.request.GetUserVideoListRequest;
import com.lormedex.feizao.user.api.request.AddBlackRequest;
import com.lormedex.feizao.user.api.request.AlbumUploadRequest;
import com.lormedex.feizao.user.api.request.AlbumsRequest;
import com.lormedex.feizao.user.api.request.AlipayCertifyRequest;
import com.lormedex.feizao.user.api.request.BindAccountRequest;
import com.lormedex.feizao.user.api.request.ColumnInfoRequest;
import com.lormedex.feizao.user.api.request.CostRankRequest;
import com.lormedex.feizao.user.api.request.DirectPkSwitchRequest;
import com.lormedex.feizao.user.api.request.FollowMsgRequest;
import com.lormedex.feizao.user.api.request.LocationRequest;
import com.lormedex.feizao.user.api.request.RankUsersRequest;
import com.lormedex.feizao.user.api.request.ReceivedGiftsRequest;
import com.lormedex.feizao.user.api.request.RechargeRecordRequest;
import com.lormedex.feizao.user.api.request.SubmitIdsRequest;
import com.lormedex.feizao.user.api.request.ThirdPartyLoginRequest;
import com.lormedex.feizao.user.api.request.UploadImageRequest;
import com.lormedex.feizao.user.model.AlipayCertifyResult;
import com.lormedex.feizao.user.model.AlipayData;
import com.lormedex.feizao.user.model.CoinPayRequest;
import com.lormedex.feizao.user.model.ModeratorBean;
import com.lormedex.feizao.user.model.QQPrepaidData;
import com.lormedex.feizao.user.model.UseRedeemCodeRequest;
import com.lormedex.feizao.user.model.UserBean;
import com.lormedex.feizao.user.model.UserDisturbRequest;
import com.lormedex.feizao.user.model.UserInfoLite;
import com.lormedex.feizao.user.model.WechatPrepaidData;
import com.lormedex.feizao.user.model.YunzhiPayBean;
import com.lormedex.user.api.request.SocialEditRequest;
import com.friend.gift.model.data.FriendGiftInfo;
import com.gj.basemodule.api.ApiRequestHandler;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.CipherUtils;
import com.gj.basemodule.utils.ClickUtils;
import com.gj.basemodule.utils.PrefsReader;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.rong.RongUserManager;

import io.reactivex.Observable;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.guojiang.core.json.JsonUtils;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.exception.ResponseExceptionTransformer;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.network.response.ListResponse;
import tv.guojiang.core.network.response.ListResponseTransformer;
import tv.guojiang.core.network.response.ObjectResponse;
import tv.guojiang.core.network.response.ObjectResponseTransformer;
import tv.guojiang.core.network.response.ResponseTransformer;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * 用户相关的接口
 */
public final class UserApi {
    /**
     * Eagerly created when the class loads; the class holds no mutable fields, so one shared
     * instance can serve every caller concurrently.
     */
    private static final UserApi INSTANCE = new UserApi();
    
    /**
     * Private so that getInstance is the only way to reach the API object.
     */
    private UserApi() {
    }
    
    /**
     * 获取 UserApi 实例
     */
    public static UserApi getInstance() {
        return INSTANCE;
    }
    
    /**
     * 提交定位
     */
    public Observable<ApiResponse> reportLocation(final double latitude, final double longitude) {
        // The request is built only when the Observable is subscribed, so each subscription
        // (including a retry or resubscribe) builds a new request and performs a new HTTP call.
        // Any exception thrown while building, such as from ApiUrls.getUrl, becomes an onError
        // signal rather than a throw at call time, and it reaches ApiRequestHandler.
        return Observable.fromCallable(() -> buildLocationRequest(longitude, latitude))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.LOCATION_UPLOAD));
    }
    
    /**
     * Takes longitude first, while reportLocation takes latitude first; reportLocation passes its
     * arguments in this builder's order, so the two values land in the matching fields.
     */
    private static LocationRequest buildLocationRequest(double longitude, double latitude) throws Exception {
        final LocationRequest req = new LocationRequest();
        req.url = ApiUrls.getUrl(ApiUrls.LOCATION_UPLOAD);
        req.longitude = longitude;
        req.latitude = latitude;
        return req;
    }
    
    /**
     * 获取用户信息配置
     */
    public Observable<UserInfoConfig> getUserInfoConfig() {
        // The three doOnNext steps run in order, after SchedulerTransformer, and only when a
        // config was parsed: the global UserInfoConfig is refreshed first, then the clean flag is
        // raised, then the chat user profile is updated from the same object. An exception in any
        // of them is sent downstream as an error and also reaches the USER_INFO error handler,
        // because doOnError sits last.
        return Observable.fromCallable(() -> buildUserInfoConfigRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(UserInfoConfig.class))
                .map(response -> parseUserInfoConfig(response))
                .compose(new SchedulerTransformer<>())
                .doOnNext(config -> applyUserInfoConfig(config))
                .doOnNext(config -> applyCleanFlag(config))
                .doOnNext(config -> updateRongUserInfo(config))
                .doOnError(new ApiRequestHandler(ApiUrls.USER_INFO));
    }

    private static BaseRequest buildUserInfoConfigRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.USER_INFO);
        return req;
    }

    /**
     * Unchecked cast that depends on the class passed to ObjectResponseTransformer being
     * UserInfoConfig; if the two ever differ, a ClassCastException surfaces as onError.
     */
    private static UserInfoConfig parseUserInfoConfig(ObjectResponse response) throws Exception {
        return (UserInfoConfig) response.data;
    }

    /**
     * Copies the fetched values into the process-wide UserInfoConfig singleton, so every other
     * reader of that singleton sees the new values as soon as this step runs.
     */
    private static void applyUserInfoConfig(UserInfoConfig config) throws Exception {
        UserInfoConfig.getInstance().updateFromInfo(config);
    }

    /**
     * Only ever sets the flag to true; a response with showCleaned false leaves whatever value the
     * singleton already had.
     */
    private static void applyCleanFlag(UserInfoConfig config) throws Exception {
        if (config.showCleaned) {
            UserInfoConfig.getInstance().updateNeedShowClean(true);
        }
    }

    /**
     * Pushes id, nickname and headPic into RongUserManager so chat displays match the profile that
     * was just fetched.
     */
    private static void updateRongUserInfo(UserInfoConfig config) throws Exception {
        RongUserManager.getInstance().updateUserInfo(config.id, config.nickname, config.headPic);
    }

    /**
     * 获取用户信息
     */
    public Observable<Person> getPerson(final String uid) {
        // The pipeline is the generic object-fetch shape: a GET, then ObjectResponseTransformer
        // with Person.class, then a cast in parsePerson.
        return Observable.fromCallable(() -> buildPersonRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(Person.class))
                .map(response -> parsePerson(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.PERSON_INFO));
    }

    private static BaseRequest buildPersonRequest(String uid) throws Exception {
        final BaseRequest req = new BaseRequest();
        // uid is appended to the query string as-is, without URL encoding, so for uid "123" the
        // URL ends with "?uid=123"; a null uid yields the text "null".
        req.url = ApiUrls.getUrl(ApiUrls.PERSON_INFO) + "?uid=" + uid;
        return req;
    }

    private static Person parsePerson(ObjectResponse response) throws Exception {
        return (Person) response.data;
    }

    /**
     * 关注用户
     */
    public Observable<ApiResponse> followUser(final String uid) {
        // The follow event is posted only when a response reaches doOnNext; an error anywhere
        // upstream skips it and goes to the FOLLOW handler.
        return Observable.fromCallable(() -> buildFollowRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnNext(response -> postFollowEvent(uid, response))
                .doOnError(new ApiRequestHandler(ApiUrls.FOLLOW));
    }

    private static BaseRequest buildFollowRequest(String uid) throws Exception {
        final BaseRequest req = new BaseRequest();
        // The server's parameter name here is attentionUid, which differs from the uid used by the
        // other user endpoints.
        req.url = ApiUrls.getUrl(ApiUrls.FOLLOW) + "?attentionUid=" + uid;
        return req;
    }

    private static void postFollowEvent(String uid, ApiResponse response) throws Exception {
        // The true flag marks a follow; subscribers of the default EventBus get the uid so they
        // can refresh follow buttons elsewhere.
        EventBus.getDefault().post(new FollowEvent(true, uid));
    }

    /**
     * 取消关注用户
     */
    public Observable<ApiResponse> unfollowUser(final String uid) {
        // Mirrors followUser with the UNFOLLOW endpoint; the event is posted only when the call
        // reaches doOnNext.
        return Observable.fromCallable(() -> buildUnfollowRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnNext(response -> postUnfollowEvent(uid, response))
                .doOnError(new ApiRequestHandler(ApiUrls.UNFOLLOW));
    }

    private static BaseRequest buildUnfollowRequest(String uid) throws Exception {
        final BaseRequest req = new BaseRequest();
        // Uses the parameter name removeAttentionUid rather than attentionUid.
        req.url = ApiUrls.getUrl(ApiUrls.UNFOLLOW) + "?removeAttentionUid=" + uid;
        return req;
    }

    private static void postUnfollowEvent(String uid, ApiResponse response) throws Exception {
        // The false flag distinguishes an unfollow from a follow in the same FollowEvent type.
        EventBus.getDefault().post(new FollowEvent(false, uid));
    }

    /**
     * 获取用户列表
     */
    public Observable<List<UserBean>> getUserList(final int page, final String uid) {
        // Returns the list that ListResponseTransformer built for UserBean.class without copying
        // or filtering it.
        return Observable.fromCallable(() -> buildUserListRequest(page, uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer(UserBean.class))
                .map(response -> parseUserList(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.USER_LIST));
    }

    private static BaseRequest buildUserListRequest(int page, String uid) throws Exception {
        final BaseRequest req = new BaseRequest();
        // Both values go into the query string; page 2 and uid "77" produce "?page=2&uid=77" after
        // the USER_LIST base URL.
        req.url = ApiUrls.getUrl(ApiUrls.USER_LIST) + "?page=" + page + "&uid=" + uid;
        return req;
    }

    /**
     * Raw ListResponse data is returned through an unchecked conversion, so element types rely on
     * the UserBean.class handed to the transformer.
     */
    private static List<UserBean> parseUserList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取用户粉丝列表
     */
    public Observable<List<UserBean>> getFansList(final int page, final String uid) {
        // Same shape as getUserList but aimed at FANS_LIST; the two builders differ only in the
        // endpoint constant.
        return Observable.fromCallable(() -> buildFansListRequest(page, uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer(UserBean.class))
                .map(response -> parseFansList(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.FANS_LIST));
    }

    private static BaseRequest buildFansListRequest(int page, String uid) throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.FANS_LIST) + "?page=" + page + "&uid=" + uid;
        return req;
    }

    private static List<UserBean> parseFansList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 搜索主播
     */
    public Observable<List<ModeratorBean>> searchModerators(final int page, final String keyword) {
        // The builder runs URLEncoder.encode, so a null keyword throws inside fromCallable and
        // arrives as onError for SEARCH_MODERATOR instead of crashing the caller.
        return Observable.fromCallable(() -> buildSearchModeratorsRequest(keyword, page))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer(ModeratorBean.class))
                .map(response -> parseModerators(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.SEARCH_MODERATOR));
    }

    /**
     * keyword comes first here, while searchModerators takes page first. The keyword is
     * URL-encoded. Example: keyword "abc", page 2 gives "?keyword=abc&page=2".
     */
    private static BaseRequest buildSearchModeratorsRequest(String keyword, int page) throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.SEARCH_MODERATOR) + "?keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&page=" + page;
        return req;
    }

    private static List<ModeratorBean> parseModerators(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取排行榜数据
     */
    public Observable<RankDataBean> getRankData() {
        // The endpoint is chosen at subscribe time, not when this method is called, because the
        // builder runs inside fromCallable.
        return Observable.fromCallable(() -> buildRankDataRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(RankDataBean.class))
                .map(response -> parseRankData(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.RANK_DATA));
    }

    private static LocationRequest buildRankDataRequest() throws Exception {
        final LocationRequest req = new LocationRequest();
        // When ClickUtils reports a fast click, the alternate rank URL is used; otherwise the
        // normal one. The request is a LocationRequest whose coordinates are never set here.
        if (ClickUtils.isFastClick()) {
            req.url = ApiUrls.getUrl(ApiUrls.RANK_DATA_ALT);
        } else {
            req.url = ApiUrls.getUrl(ApiUrls.RANK_DATA);
        }
        return req;
    }

    private static RankDataBean parseRankData(ObjectResponse response) throws Exception {
        return (RankDataBean) response.data;
    }

    /**
     * 获取排行榜内容
     */
    public Observable<List<RankUserBean>> getRankUsers(final int type) {
        // Sent with post, unlike most reads in this class, so the type field travels in the
        // request object rather than in a query string.
        return Observable.fromCallable(() -> buildRankUsersRequest(type))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer(RankUserBean.class))
                .map(response -> parseRankUsers(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.RANK_USERS));
    }

    private static RankUsersRequest buildRankUsersRequest(int type) throws Exception {
        final RankUsersRequest req = new RankUsersRequest();
        req.type = type;
        req.url = ApiUrls.getUrl(ApiUrls.RANK_USERS);
        return req;
    }

    private static List<RankUserBean> parseRankUsers(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 编辑用户资料
     */
    public Observable<SocialEditResult> editProfile(final String nickname, final Integer gender, final String location, final String signature, final File avatarFile) {
        // Sent through ApiClient.upload because the request carries the avatar File. The builder's
        // parameter order puts signature before location, and the call passes them in that order.
        return Observable.fromCallable(() -> buildEditProfileRequest(nickname, gender, signature, location, avatarFile))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer(SocialEditResult.class))
                .map(response -> parseSocialEditResult(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.EDIT_PROFILE));
    }

    private static SocialEditRequest buildEditProfileRequest(String nickname, Integer gender, String signature, String location, File avatarFile) throws Exception {
        final SocialEditRequest req = new SocialEditRequest();
        req.url = ApiUrls.getUrl(ApiUrls.EDIT_PROFILE);
        // The nickname is stored in the field named value; gender is a boxed Integer, so null
        // passes through to the request as-is.
        req.value = nickname;
        req.gender = gender;
        req.signature = signature;
        req.location = location;
        req.avatar = avatarFile;
        return req;
    }

    private static SocialEditResult parseSocialEditResult(ObjectResponse response) throws Exception {
        return (SocialEditResult) response.data;
    }

    /**
     * 获取用户相册
     */
    public Observable<List<AlbumBean>> getAlbums(final String uid) {
        // uid goes into the request object's field instead of being appended to the URL as in
        // getPerson.
        return Observable.fromCallable(() -> buildAlbumsRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer(AlbumBean.class))
                .map(response -> parseAlbums(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.ALBUMS));
    }

    private static AlbumsRequest buildAlbumsRequest(String uid) throws Exception {
        final AlbumsRequest req = new AlbumsRequest();
        req.url = ApiUrls.getUrl(ApiUrls.ALBUMS);
        req.uid = uid;
        return req;
    }

    private static List<AlbumBean> parseAlbums(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取用户充值记录
     */
    public Observable<ApiResponse> getRechargeRecord(final String uid, final boolean showHide) {
        // The error handler key is the same literal path as the builder's URL; keep the two in
        // step if the path changes.
        return Observable.fromCallable(() -> buildRechargeRecordRequest(uid, showHide))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/recharge/showRecord"));
    }

    private static RechargeRecordRequest buildRechargeRecordRequest(String uid, boolean showHide) throws Exception {
        final RechargeRecordRequest req = new RechargeRecordRequest();
        req.url = ApiUrls.getUrl("/recharge/showRecord");
        req.uid = uid;
        // Maps showHide true to 1 and false to 0 in the visible field.
        req.visible = showHide ? 1 : 0;
        return req;
    }

    /**
     * 上传自己的图片到相册中
     */
    public Observable<AlbumBean> uploadAlbum(final File albumFile) {
        // Uses upload because the album image is a File; the server's reply is returned as a
        // single AlbumBean.
        return Observable.fromCallable(() -> buildAlbumUploadRequest(albumFile))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer(AlbumBean.class))
                .map(response -> parseAlbumUpload(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.UPLOAD_ALBUM));
    }

    private static AlbumUploadRequest buildAlbumUploadRequest(File albumFile) throws Exception {
        final AlbumUploadRequest req = new AlbumUploadRequest();
        req.url = ApiUrls.getUrl(ApiUrls.UPLOAD_ALBUM);
        req.file = albumFile;
        return req;
    }

    private static AlbumBean parseAlbumUpload(ObjectResponse response) throws Exception {
        return (AlbumBean) response.data;
    }

    /**
     * 提交ID列表
     */
    public Observable<ApiResponse> submitIds(final List<Integer> ids) {
        // Returns only the ApiResponse envelope; submitIdsWithResult hits a different endpoint for
        // a parsed SocialEditResult.
        return Observable.fromCallable(() -> buildSubmitIdsRequest(ids))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.SUBMIT_IDS));
    }

    private static SubmitIdsRequest buildSubmitIdsRequest(List<Integer> ids) throws Exception {
        final SubmitIdsRequest req = new SubmitIdsRequest();
        req.url = ApiUrls.getUrl(ApiUrls.SUBMIT_IDS);
        // The whole list is serialized by JsonUtils into one string field, so the server receives
        // a single JSON text rather than repeated parameters.
        req.ids = JsonUtils.getInstance().toJson(ids);
        return req;
    }

    /**
     * 提交ID列表并返回编辑结果
     */
    public Observable<SocialEditResult> submitIdsWithResult(final List<Integer> ids) {
        // Same request type and serialization as submitIds, but sent to SUBMIT_IDS_WITH_RESULT and
        // parsed into SocialEditResult.
        return Observable.fromCallable(() -> buildSubmitIdsWithResultRequest(ids))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(SocialEditResult.class))
                .map(response -> parseSubmitIdsResult(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.SUBMIT_IDS_WITH_RESULT));
    }

    private static SubmitIdsRequest buildSubmitIdsWithResultRequest(List<Integer> ids) throws Exception {
        final SubmitIdsRequest req = new SubmitIdsRequest();
        req.url = ApiUrls.getUrl(ApiUrls.SUBMIT_IDS_WITH_RESULT);
        req.ids = JsonUtils.getInstance().toJson(ids);
        return req;
    }

    private static SocialEditResult parseSubmitIdsResult(ObjectResponse response) throws Exception {
        return (SocialEditResult) response.data;
    }

    /**
     * 绑定第三方账号
     */
    public Observable<ApiResponse> bindAccount(final String openId, final String accessToken, final String platform, final String nickname) {
        // The call passes accessToken and openId in the builder's order, which differs from this
        // method's own parameter order.
        return Observable.fromCallable(() -> buildBindAccountRequest(accessToken, openId, platform, nickname))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.BIND_ACCOUNT));
    }

    private static BindAccountRequest buildBindAccountRequest(String accessToken, String openId, String platform, String nickname) throws Exception {
        final BindAccountRequest req = new BindAccountRequest();
        req.url = ApiUrls.getUrl(ApiUrls.BIND_ACCOUNT);
        // The third-party access token is stored in the field named token.
        req.token = accessToken;
        req.openId = openId;
        req.platform = platform;
        req.nickname = nickname;
        return req;
    }

    /**
     * 上传图片
     */
    public Observable<ApiResponse> uploadImage(final String mid, final String code, final int type, final File file) {
        // Four-argument overload: the upload always goes to UPLOAD_IMAGE with code in the code
        // field; the five-argument overload chooses between two other endpoints.
        return Observable.fromCallable(() -> buildUploadImageRequest(mid, code, type, file))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.UPLOAD_IMAGE));
    }

    /**
     * This overload always targets UPLOAD_IMAGE.
     */
    private static UploadImageRequest buildUploadImageRequest(String mid, String code, int type, File file) throws Exception {
        final UploadImageRequest req = new UploadImageRequest();
        req.url = ApiUrls.getUrl(ApiUrls.UPLOAD_IMAGE);
        req.mid = mid;
        req.code = code;
        req.type = type;
        req.file = file;
        return req;
    }

    /**
     * 上传图片
     */
    public Observable<ApiResponse> uploadImage(final String mid, final String code, final boolean useAltCode, final int type, final File file) {
        // Takes the same inputs as the other uploadImage plus useAltCode. The builder receives
        // useAltCode as its first argument.
        return Observable.fromCallable(() -> buildUploadImageRequest(useAltCode, mid, code, type, file))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.UPLOAD_IMAGE));
    }

    /**
     * useAltCode chooses both the endpoint and the field. When true, code goes into req.altCode and
     * the request goes to UPLOAD_IMAGE_ALT. When false, code goes into req.code and the request
     * goes to UPLOAD_IMAGE_CODE. Exactly one of the two fields is set.
     */
    private static UploadImageRequest buildUploadImageRequest(boolean useAltCode, String mid, String code, int type, File file) throws Exception {
        final UploadImageRequest req = new UploadImageRequest();
        req.url = useAltCode ? ApiUrls.getUrl(ApiUrls.UPLOAD_IMAGE_ALT) : ApiUrls.getUrl(ApiUrls.UPLOAD_IMAGE_CODE);
        req.mid = mid;
        if (useAltCode) {
            req.altCode = code;
        } else {
            req.code = code;
        }
        req.type = type;
        req.file = file;
        return req;
    }

    /**
     * 获取房间内用户信息
     */
    public Observable<Person> getUserInfoByMid(String mid, String uid, String rid) {
        // Parameters are not declared final but are effectively final, which the lambda requires;
        // changing one inside the method would stop it compiling.
        return Observable.fromCallable(() -> buildRoomUserInfoRequest(mid, uid, rid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(Person.class))
                .map(response -> parseRoomUserInfo(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.ROOM_USER_INFO));
    }

    /**
     * Builds a room-scoped lookup from mid, uid and rid as request fields; the reply is parsed as
     * a Person like getPerson.
     */
    private static GetRoomUserInfoRequest buildRoomUserInfoRequest(String mid, String uid, String rid) throws Exception {
        final GetRoomUserInfoRequest req = new GetRoomUserInfoRequest();
        req.url = ApiUrls.getUrl(ApiUrls.ROOM_USER_INFO);
        req.mid = mid;
        req.uid = uid;
        req.rid = rid;
        return req;
    }

    private static Person parseRoomUserInfo(ObjectResponse response) throws Exception {
        return (Person) response.data;
    }

    /**
     * A parameterless GET whose only output is the ApiResponse envelope from PLAIN_REQUEST.
     */
    public Observable<ApiResponse> sendPlainRequest() {
        return Observable.fromCallable(() -> buildPlainRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.PLAIN_REQUEST));
    }

    private static BaseRequest buildPlainRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.PLAIN_REQUEST);
        return req;
    }

    /**
     * 支付宝认证
     */
    public Observable<AlipayCertifyResult> certifyAlipay(final String requestArgument) {
        // No SchedulerTransformer is composed here, so the request runs on whichever scheduler the
        // subscriber arranges; fromCallable alone runs it on the subscribing thread.
        return Observable.fromCallable(() -> buildAlipayCertifyRequest(requestArgument))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(AlipayCertifyResult.class))
                .map(response -> parseAlipayCertifyResult(response))
                .doOnError(new ApiRequestHandler(ApiUrls.ALIPAY_CERTIFY));
    }

    private static AlipayCertifyRequest buildAlipayCertifyRequest(String requestArgument) throws Exception {
        final AlipayCertifyRequest req = new AlipayCertifyRequest();
        req.url = ApiUrls.getUrl(ApiUrls.ALIPAY_CERTIFY);
        // The argument string is passed unchanged in the content field.
        req.content = requestArgument;
        return req;
    }

    private static AlipayCertifyResult parseAlipayCertifyResult(ObjectResponse response) throws Exception {
        return (AlipayCertifyResult) response.data;
    }

    /**
     * 通过订单ID获取对应的微信充值
     */
    public Observable<WechatPrepaidData> getWechatPrepaidByOrder(final String orderNumber) {
        // Order number goes into the query string under the name onumber; "A1" gives
        // "?onumber=A1".
        return Observable.fromCallable(() -> buildWechatOrderRequest(orderNumber))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(WechatPrepaidData.class))
                .map(response -> parseWechatPrepaidByOrder(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.WECHAT_PREPAID_ORDER));
    }

    private static BaseRequest buildWechatOrderRequest(String orderNumber) throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.WECHAT_PREPAID_ORDER) + "?onumber=" + orderNumber;
        return req;
    }

    private static WechatPrepaidData parseWechatPrepaidByOrder(ObjectResponse response) throws Exception {
        return (WechatPrepaidData) response.data;
    }

    /**
     * 通过充值金额获取对应的微信充值
     */
    public Observable<WechatPrepaidData> getWechatPrepaidByMoney(final String money) {
        // money is a String and is appended unparsed, so "6" yields "?money=6"; no numeric check
        // or formatting happens on the client.
        return Observable.fromCallable(() -> buildWechatMoneyRequest(money))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(WechatPrepaidData.class))
                .map(response -> parseWechatPrepaidByMoney(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.WECHAT_PREPAID_MONEY));
    }

    private static BaseRequest buildWechatMoneyRequest(String money) throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.WECHAT_PREPAID_MONEY) + "?money=" + money;
        return req;
    }

    private static WechatPrepaidData parseWechatPrepaidByMoney(ObjectResponse response) throws Exception {
        return (WechatPrepaidData) response.data;
    }

    /**
     * 获取云智支付的充值信息
     */
    public Observable<YunzhiPayBean> getYunzhiPay(final String money) {
        // Same query shape as getWechatPrepaidByMoney, but aimed at YUNZHI_PAY and parsed into
        // YunzhiPayBean.
        return Observable.fromCallable(() -> buildYunzhiPayRequest(money))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(YunzhiPayBean.class))
                .map(response -> parseYunzhiPay(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.YUNZHI_PAY));
    }

    private static BaseRequest buildYunzhiPayRequest(String money) throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.YUNZHI_PAY) + "?money=" + money;
        return req;
    }

    private static YunzhiPayBean parseYunzhiPay(ObjectResponse response) throws Exception {
        return (YunzhiPayBean) response.data;
    }

    /**
     * 通过支付ID获取对应的支付宝充值
     */
    public Observable<AlipayData> getAlipayPayment(final String payId) {
        // Like certifyAlipay, this chain has no SchedulerTransformer, so threading is left to the
        // subscriber.
        return Observable.fromCallable(() -> buildAlipayPaymentRequest(payId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(AlipayData.class))
                .map(response -> parseAlipayPaymentData(response))
                .doOnError(new ApiRequestHandler(ApiUrls.ALIPAY_PAY_ID));
    }

    private static BaseRequest buildAlipayPaymentRequest(String payId) throws Exception {
        final BaseRequest req = new BaseRequest();
        // Path-segment style rather than a query string: payId "42" gives the ALIPAY_PAY_ID URL
        // followed by "/payId/42/platform/android".
        req.url = ApiUrls.getUrl(ApiUrls.ALIPAY_PAY_ID) + "/payId/" + payId + "/platform/android";
        return req;
    }

    private static AlipayData parseAlipayPaymentData(ObjectResponse response) throws Exception {
        return (AlipayData) response.data;
    }

    /**
     * 通过充值金额获取对应的支付宝充值
     */
    public Observable<AlipayData> getAlipayMoney(final String money) {
        // No SchedulerTransformer is applied; the subscriber decides where the request runs.
        return Observable.fromCallable(() -> buildAlipayMoneyRequest(money))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(AlipayData.class))
                .map(response -> parseAlipayMoneyData(response))
                .doOnError(new ApiRequestHandler(ApiUrls.ALIPAY_MONEY));
    }

    private static BaseRequest buildAlipayMoneyRequest(String money) throws Exception {
        final BaseRequest req = new BaseRequest();
        // money "30" produces the ALIPAY_MONEY URL followed by "/money/30/platform/android".
        req.url = ApiUrls.getUrl(ApiUrls.ALIPAY_MONEY) + "/money/" + money + "/platform/android";
        return req;
    }

    private static AlipayData parseAlipayMoneyData(ObjectResponse response) throws Exception {
        return (AlipayData) response.data;
    }

    /**
     * 通过订单ID获取对应的QQ钱包充值
     */
    public Observable<QQPrepaidData> getQQPrepaid(final String orderNumber) {
        return Observable.fromCallable(() -> buildQQPrepaidRequest(orderNumber))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(QQPrepaidData.class))
                .map(response -> parseQQPrepaid(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.QQ_PREPAID));
    }

    private static BaseRequest buildQQPrepaidRequest(String orderNumber) throws Exception {
        final BaseRequest req = new BaseRequest();
        // Uses the same onumber query name as the order-based WECHAT lookup, on the QQ_PREPAID
        // endpoint.
        req.url = ApiUrls.getUrl(ApiUrls.QQ_PREPAID) + "?onumber=" + orderNumber;
        return req;
    }

    private static QQPrepaidData parseQQPrepaid(ObjectResponse response) throws Exception {
        return (QQPrepaidData) response.data;
    }

    /**
     * 获取支付宝配置
     */
    public Observable<AlipayData> getAlipayConfig() {
        // Parameterless fetch parsed into AlipayData; it also omits SchedulerTransformer.
        return Observable.fromCallable(() -> buildAlipayConfigRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(AlipayData.class))
                .map(response -> parseAlipayConfig(response))
                .doOnError(new ApiRequestHandler(ApiUrls.ALIPAY_CONFIG));
    }

    private static BaseRequest buildAlipayConfigRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.ALIPAY_CONFIG);
        return req;
    }

    private static AlipayData parseAlipayConfig(ObjectResponse response) throws Exception {
        return (AlipayData) response.data;
    }

    /**
     * 分页获取用户列表
     */
    public Observable<List<Person>> getPersonList(final int page) {
        return Observable.fromCallable(() -> buildPersonListRequest(page))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer(Person.class))
                .map(response -> parsePersonList(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.PERSON_LIST));
    }

    private static BaseRequest buildPersonListRequest(int page) throws Exception {
        final BaseRequest req = new BaseRequest();
        // Page travels as a path segment: page 3 gives the PERSON_LIST URL followed by "/page/3".
        req.url = ApiUrls.getUrl(ApiUrls.PERSON_LIST) + "/page/" + page;
        return req;
    }

    private static List<Person> parsePersonList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取收到的礼物列表
     */
    public Observable<List<ReceiveGift>> getReceivedGifts(final String uid) {
        // Sent with post; uid is a field of ReceivedGiftsRequest rather than a query parameter.
        return Observable.fromCallable(() -> buildReceivedGiftsRequest(uid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer(ReceiveGift.class))
                .map(response -> parseReceivedGifts(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/getReceivedGifts"));
    }

    private static ReceivedGiftsRequest buildReceivedGiftsRequest(String uid) throws Exception {
        final ReceivedGiftsRequest req = new ReceivedGiftsRequest();
        req.url = ApiUrls.getUrl("/user/getReceivedGifts");
        req.uid = uid;
        return req;
    }

    private static List<ReceiveGift> parseReceivedGifts(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 搜索
     */
    public Observable<SearchModel> getSearchModel() {
        // Loads the search page data with a plain GET and no parameters.
        return Observable.fromCallable(() -> buildSearchRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(SearchModel.class))
                .map(response -> parseSearchModel(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/app/search"));
    }

    private static BaseRequest buildSearchRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl("/app/search");
        return req;
    }

    private static SearchModel parseSearchModel(ObjectResponse response) throws Exception {
        return (SearchModel) response.data;
    }

    /**
     * 设置直接PK开关
     */
    public Observable<ApiResponse> setDirectPkSwitch(final boolean onOff) {
        // The server is told the new state; nothing on the client is updated when the call
        // succeeds.
        return Observable.fromCallable(() -> buildDirectPkSwitchRequest(onOff))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/pk/directPKSwitch"));
    }

    private static DirectPkSwitchRequest buildDirectPkSwitchRequest(boolean onOff) throws Exception {
        final DirectPkSwitchRequest req = new DirectPkSwitchRequest();
        req.url = ApiUrls.getUrl("/pk/directPKSwitch");
        // onOff true becomes status 1, false becomes status 0.
        req.status = onOff ? 1 : 0;
        return req;
    }

    /**
     * 获取我的信息粒度比较小的
     */
    public Observable<UserInfoLite> getUserInfoLite(final boolean coin, final boolean level) {
        // Sent with post and without SchedulerTransformer, so threading is up to the subscriber.
        return Observable.fromCallable(() -> buildColumnInfoRequest(coin, level))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer(UserInfoLite.class))
                .map(response -> parseUserInfoLite(response))
                .doOnError(new ApiRequestHandler("/User/GetMyInfoByColumn"));
    }

    private static ColumnInfoRequest buildColumnInfoRequest(boolean coin, boolean level) throws Exception {
        final ColumnInfoRequest req = new ColumnInfoRequest();
        req.url = ApiUrls.getUrl("/User/GetMyInfoByColumn");
        // Traced: coin and level both true give "coin,level"; coin true and level false give
        // "coin"; coin false gives "level" whatever level is, so both false still ask for level.
        req.columns = coin && level ? "coin,level" : coin ? "coin" : "level";
        return req;
    }

    private static UserInfoLite parseUserInfoLite(ObjectResponse response) throws Exception {
        return (UserInfoLite) response.data;
    }

    /**
     * 设置公屏榜是否显示，show 为 true 时传 2，否则传 1
     */
    public Observable<ApiResponse> setShowCostRank(final boolean show) {
        // Only the server setting changes; the result is the bare ApiResponse.
        return Observable.fromCallable(() -> buildCostRankRequest(show))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/costRank"));
    }

    private static CostRankRequest buildCostRankRequest(boolean show) throws Exception {
        final CostRankRequest req = new CostRankRequest();
        req.url = ApiUrls.getUrl("/user/costRank");
        req.type = show ? 2 : 1;
        return req;
    }

    /**
     * 添加黑名单
     */
    public Observable<ApiResponse> addBlack(final String uid) {
        return Observable.fromCallable(() -> buildAddBlackRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/addBlack"));
    }

    /**
     * The uid is set through setUid rather than a public field, unlike most request objects here.
     */
    private static AddBlackRequest buildAddBlackRequest(String uid) throws Exception {
        final AddBlackRequest req = new AddBlackRequest();
        req.url = ApiUrls.getUrl("/user/addBlack");
        req.setUid(uid);
        return req;
    }

    /**
     * 解除黑名单
     */
    public Observable<ApiResponse> removeBlack(final String uid) {
        return Observable.fromCallable(() -> buildRemoveBlackRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/remBlack"));
    }

    /**
     * Reuses AddBlackRequest with the remBlack path, so both blacklist calls send the same field
     * shape and differ only by URL.
     */
    private static AddBlackRequest buildRemoveBlackRequest(String uid) throws Exception {
        final AddBlackRequest req = new AddBlackRequest();
        req.url = ApiUrls.getUrl("/user/remBlack");
        req.setUid(uid);
        return req;
    }

    /**
     * 第三方登录，参数加密后提交
     */
    public Observable<ApiResponse> thirdPartyLogin(final String accessToken, final String openId, final String headPic, final String nickname, final int gender) {
        // Sends only two encrypted values plus the URL; none of the login fields are sent in the
        // clear.
        return Observable.fromCallable(() -> buildThirdPartyLoginRequest(accessToken, openId, headPic, nickname, gender))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.THIRD_PARTY_LOGIN));
    }

    private static ThirdPartyLoginRequest buildThirdPartyLoginRequest(String accessToken, String openId, String headPic, String nickname, int gender) throws Exception {
        // Collects the five login values in one JSON object; the key for the nickname is spelled
        // nickName, unlike the Java parameter.
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("accessToken", accessToken);
            loginJson.put("openId", openId);
            loginJson.put("headPic", headPic);
            loginJson.put("nickName", nickname);
            loginJson.put("gender", gender);
        } catch (JSONException ignored) {
        }
        // A fresh key is generated on every build, so each subscription encrypts with a new key
        // that must travel with the request in req.key.
        byte[] aesKey = CipherUtils.generateKey();
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        byte[] encryptedParams = CipherUtils.encrypt(loginJson.toString().getBytes(), aesKey);

        final ThirdPartyLoginRequest req = new ThirdPartyLoginRequest();
        // Base64.DEFAULT inserts line breaks every 76 characters and a trailing newline, so the
        // encoded text is not a single unbroken line.
        req.params = Base64.encodeToString(encryptedParams, Base64.DEFAULT);
        // The same key bytes used to encrypt the params are Base64-encoded and then encrypted with
        // the public key read from preferences under "public_key", so the server can recover the
        // key and then the params.
        req.key = RsaUtils.encrypt((String) PrefsReader.get("public_key"), Base64.encodeToString(aesKey, Base64.DEFAULT));
        req.url = ApiUrls.getUrl(ApiUrls.THIRD_PARTY_LOGIN);
        return req;
    }

    /**
     * 视屏上传签名
     */
    public Observable<OVOVideoUploadModel> getVideoUploadSign(final String mid) {
        // Requests an upload signature by post, keyed by mid, before a video upload starts.
        return Observable.fromCallable(() -> buildVideoUploadSignRequest(mid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer(OVOVideoUploadModel.class))
                .map(response -> parseVideoUploadSign(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/videoRecord/getUploadSign"));
    }

    private static UploadVideoRequest buildVideoUploadSignRequest(String mid) throws Exception {
        final UploadVideoRequest req = new UploadVideoRequest();
        // The builder and the error handler share the literal path; change both together.
        req.url = ApiUrls.getUrl("/videoRecord/getUploadSign");
        req.mid = mid;
        return req;
    }

    private static OVOVideoUploadModel parseVideoUploadSign(ObjectResponse response) throws Exception {
        return (OVOVideoUploadModel) response.data;
    }

    /**
     * 获取分享配置
     */
    public Observable<VideoShareBean> getVideoShareConfig(final String code, final int type) {
        // code and type travel as request fields; the reply is parsed into VideoShareBean.
        return Observable.fromCallable(() -> buildVideoShareConfigRequest(code, type))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(VideoShareBean.class))
                .map(response -> parseVideoShareConfig(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/videoRecord/shareConfig"));
    }

    private static VideoShareRequest buildVideoShareConfigRequest(String code, int type) throws Exception {
        final VideoShareRequest req = new VideoShareRequest();
        req.url = ApiUrls.getUrl("/videoRecord/shareConfig");
        req.code = code;
        req.type = type;
        return req;
    }

    private static VideoShareBean parseVideoShareConfig(ObjectResponse response) throws Exception {
        return (VideoShareBean) response.data;
    }

    /**
     * 上传视频评价图片
     */
    public Observable<ApiResponse> appraiseVideo(final File imageFile) {
        // Sent through upload because the request holds a File.
        return Observable.fromCallable(() -> buildAppraiseRequest(imageFile))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/videoRecord/appraise"));
    }

    private static AppraiseRequest buildAppraiseRequest(File imageFile) throws Exception {
        final AppraiseRequest req = new AppraiseRequest();
        req.url = ApiUrls.getUrl("/videoRecord/appraise");
        // The image File goes into the field named pic.
        req.pic = imageFile;
        return req;
    }

    /**
     * 视频上传成功回调
     */
    public Observable<ApiResponse> uploadVideoSuccess(final String mid, final String code, final String url, final String imageUrl) {
        // Reports a finished upload back to the server; only the response envelope is returned.
        return Observable.fromCallable(() -> buildUploadVideoSuccessRequest(mid, code, url, imageUrl))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/videoRecord/uploadSuccess"));
    }

    private static UploadVideoSuccessRequest buildUploadVideoSuccessRequest(String mid, String code, String url, String imageUrl) throws Exception {
        final UploadVideoSuccessRequest req = new UploadVideoSuccessRequest();
        req.url = ApiUrls.getUrl("/videoRecord/uploadSuccess");
        req.mid = mid;
        req.code = code;
        // url is stored as fileUrl and imageUrl as cover; passing them in swapped order would swap
        // video and cover on the server.
        req.fileUrl = url;
        req.cover = imageUrl;
        return req;
    }

    /**
     * 获取银联支付字符串
     */
    public Observable<String> getUnionPayParam(String money) {
        // No response transformer or scheduler is applied, so the subscriber receives exactly what
        // ApiClient.get emits, as a String.
        return Observable.fromCallable(() -> buildUnionPayParamRequest(money))
                .flatMap(ApiClient.getInstance()::get)
                .doOnError(new ApiRequestHandler("/recharge/getUnionPayParam"));
    }

    private static BaseRequest buildUnionPayParamRequest(String money) throws Exception {
        final BaseRequest req = new BaseRequest();
        // money is appended to the query string without encoding, as in the other money lookups.
        req.url = ApiUrls.getUrl("/recharge/getUnionPayParam") + "?money=" + money;
        return req;
    }

    /**
     * 获取他人或者自己的视频列表，和自己的所有视频
     */
    public Observable<List<PersonVideo>> getVideoList(final int page, final String recorderUid, final int entryType) {
        // page, recorderUid and entryType all go into GetUserVideoListRequest fields rather than
        // the URL.
        return Observable.fromCallable(() -> buildVideoListRequest(page, recorderUid, entryType))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer(PersonVideo.class))
                .map(response -> parseVideoList(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/videoRecord/videoList"));
    }

    private static GetUserVideoListRequest buildVideoListRequest(int page, String recorderUid, int entryType) throws Exception {
        final GetUserVideoListRequest req = new GetUserVideoListRequest();
        req.url = ApiUrls.getUrl("/videoRecord/videoList");
        req.page = page;
        // entryType is passed through unchanged.
        req.recorderUid = recorderUid;
        req.entryType = entryType;
        return req;
    }

    private static List<PersonVideo> parseVideoList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 删除视频
     */
    public Observable<ApiResponse> deleteVideo(String videoId) {
        // Removes one video by id; the id is a request field, not part of the path.
        return Observable.fromCallable(() -> buildDeleteVideoRequest(videoId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/videoRecord/remove"));
    }

    private static DeleteVideoRequest buildDeleteVideoRequest(String videoId) throws Exception {
        final DeleteVideoRequest req = new DeleteVideoRequest();
        req.url = ApiUrls.getUrl("/videoRecord/remove");
        req.videoId = videoId;
        return req;
    }

    /**
     * 观看历史
     */
    public Observable<List<WatchHistoryRoomBean>> getWatchHistory() {
        // Returns the list built for WatchHistoryRoomBean.class without client-side sorting or
        // filtering.
        return Observable.fromCallable(() -> buildWatchHistoryRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer(WatchHistoryRoomBean.class))
                .map(response -> parseWatchHistory(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/watchHistory"));
    }

    private static BaseRequest buildWatchHistoryRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl("/user/watchHistory");
        return req;
    }

    private static List<WatchHistoryRoomBean> parseWatchHistory(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 清空观看历史
     */
    public Observable<ApiResponse> clearWatchHistory() {
        // Parameterless call; the client keeps no history copy that would need clearing.
        return Observable.fromCallable(() -> buildClearWatchRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/clearWatch"));
    }

    private static BaseRequest buildClearWatchRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl("/user/clearWatch");
        return req;
    }

    /**
     * 钻石支付
     */
    public Observable<String> coinPay(String content) {
        // Composes ResponseExceptionTransformer instead of ResponseTransformer and keeps the
        // String result; no SchedulerTransformer is applied.
        return Observable.fromCallable(() -> buildCoinPayRequest(content))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseExceptionTransformer())
                .doOnError(new ApiRequestHandler("/recharge/coinPay"));
    }

    private static CoinPayRequest buildCoinPayRequest(String content) throws Exception {
        final CoinPayRequest req = new CoinPayRequest();
        // A complete absolute URL is assigned instead of going through ApiUrls.getUrl, so changes
        // to the base URL used by the other calls do not reach this request.
        req.url = "https://open.example/recharge/coinPay";
        // The caller's content is encrypted with a key derived from AppConstants.Keys.COIN_PAY_KEY
        // and stored through setParams; the plain content is not placed on the request.
        req.setParams(CryptoUtils.encrypt(content, CryptoUtils.deriveKey(AppConstants.Keys.COIN_PAY_KEY)));
        return req;
    }

    /**
     * Returns the raw envelope from DYNAMIC_CONFIG; nothing is parsed or stored by this method.
     */
    public Observable<ApiResponse> getDynamicConfig() {
        return Observable.fromCallable(() -> buildDynamicConfigRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.DYNAMIC_CONFIG));
    }

    private static BaseRequest buildDynamicConfigRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl(ApiUrls.DYNAMIC_CONFIG);
        return req;
    }

    /**
     * 使用兑换码
     */
    public Observable<ApiResponse> useRedeemCode(String code) {
        // The code is sent unchanged; the result is only the ApiResponse envelope.
        return Observable.fromCallable(() -> buildUseRedeemCodeRequest(code))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/app/redeemCode"));
    }

    private static UseRedeemCodeRequest buildUseRedeemCodeRequest(String code) throws Exception {
        final UseRedeemCodeRequest req = new UseRedeemCodeRequest();
        req.url = ApiUrls.getUrl("/app/redeemCode");
        // Stored in the request's code field; it is not trimmed or checked here.
        req.code = code;
        return req;
    }

    /**
     * 设置勿扰模式or免打扰
     */
    public Observable<ApiResponse> setDisturb(String status) {
        // The status string is passed through without validation, so the caller supplies whatever
        // value the server expects.
        return Observable.fromCallable(() -> buildDisturbRequest(status))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/disturb"));
    }

    private static UserDisturbRequest buildDisturbRequest(String status) throws Exception {
        final UserDisturbRequest req = new UserDisturbRequest();
        // The status is set before the URL, but the order does not matter because both values are
        // read only when the request is sent.
        req.setStatus(status);
        req.url = ApiUrls.getUrl("/user/disturb");
        return req;
    }

    /**
     * 设置关注消息开关
     */
    public Observable<ApiResponse> setFollowMsg(boolean on) {
        return Observable.fromCallable(() -> buildFollowMsgRequest(on))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/followMsg"));
    }

    private static FollowMsgRequest buildFollowMsgRequest(boolean on) throws Exception {
        final FollowMsgRequest req = new FollowMsgRequest();
        // Maps the boolean to the literal strings "on" and "off".
        req.setStatus(on ? "on" : "off");
        req.url = ApiUrls.getUrl("/user/followMsg");
        return req;
    }

    /**
     * 获取用户当天签到状态
     */
    public Observable<SignState> getSignState() {
        // Fetches only whether today is already signed; it does not sign.
        return Observable.fromCallable(() -> buildSignStateRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(SignState.class))
                .map(response -> parseSignState(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/isSigned"));
    }

    private static BaseRequest buildSignStateRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl("/user/isSigned");
        return req;
    }

    private static SignState parseSignState(ObjectResponse response) throws Exception {
        return (SignState) response.data;
    }

    /**
     * 每日签到
     */
    public Observable<WeekSignData> signToday() {
        // Each subscription sends a new sign request, because the request is built per subscribe.
        return Observable.fromCallable(() -> buildSignRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(WeekSignData.class))
                .map(response -> parseSignResult(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/sign"));
    }

    private static BaseRequest buildSignRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl("/user/sign");
        return req;
    }

    private static WeekSignData parseSignResult(ObjectResponse response) throws Exception {
        return (WeekSignData) response.data;
    }

    /**
     * 获取本周签到
     */
    public Observable<WeekSignData> getWeekSignList() {
        // Same response type as signToday but read-only.
        return Observable.fromCallable(() -> buildWeekSignListRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer(WeekSignData.class))
                .map(response -> parseWeekSignList(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler("/user/signList"));
    }

    private static BaseRequest buildWeekSignListRequest() throws Exception {
        final BaseRequest req = new BaseRequest();
        req.url = ApiUrls.getUrl("/user/signList");
        return req;
    }

    private static WeekSignData parseWeekSignList(ObjectResponse response) throws Exception {
        return (WeekSignData) response.data;
    }

    /**
     * 获取好友礼物信息
     */
    public Observable<FriendGiftInfo> getFriendGift(String uid) {
        // Sent with post; the reply is parsed into FriendGiftInfo.
        return Observable.fromCallable(() -> buildFriendGiftRequest(uid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer(FriendGiftInfo.class))
                .map(response -> parseFriendGift(response))
                .compose(new SchedulerTransformer<>())
                .doOnError(new ApiRequestHandler(ApiUrls.FRIEND_GIFT));
    }

    private static FriendGiftRequest buildFriendGiftRequest(String uid) throws Exception {
        final FriendGiftRequest req = new FriendGiftRequest();
        req.url = ApiUrls.getUrl(ApiUrls.FRIEND_GIFT);
        req.uid = uid;
        return req;
    }

    /**
     * Cast that relies on FriendGiftInfo.class having been passed to ObjectResponseTransformer
     * above.
     */
    private static FriendGiftInfo parseFriendGift(ObjectResponse response) throws Exception {
        return (FriendGiftInfo) response.data;
    }
}
