/*
 * Central helpers that open the app's screens: each method builds an Intent or an ARouter route,
 * adds extras and starts it, and some also finish the caller. Entering a room goes through layered
 * overloads: openRoom → openRoomFrom → openRoomFull → openSocialRoomWithListener. That last method
 * resolves a social type, reports an analytics event for the tab, calls an optional listener, then
 * passes control to the floating-window helper, whose callback navigates to the social room route.
 * The live player and camera routes share an "anchor_rid" serializable map extra, and the chat
 * entry points build a Rong Conversation plus IMUserInfo pair. Most methods are static; the lazily
 * created singleton serves the private-room and album-browser instance methods.
 */
package com.lormedex.feizao.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.config.app.AppConfig2;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.LoginSocialActivity;
import com.lormedex.feizao.activities.PhoneBindActivity;
import com.lormedex.feizao.activities.ReportActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.live.activities.LiveConversationAboutActivity;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;
import com.lormedex.feizao.live.model.SocialInfoModel;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.WatchedRoomList;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.ui.window.floating.FloatingWindowHelper;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.SobotConstants;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.EnterRoomBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.RongModel;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.guojiang.core.log.LogUtils;
import tv.guojiang.core.util.ContextProvider;

/**
 * 管理Activity跳转
 */
public class ActivityJumpUtil {

    /**
     * Declared volatile so that double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ActivityJumpUtil instance;

    /**
     * Private, so getInstance is the only way to create the object; on creation ARouter injects
     * any route-annotated fields into it.
     */
    private ActivityJumpUtil() {
        ARouter.getInstance().inject(this);
    }

    public static ActivityJumpUtil getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each constructing one.
        if (instance == null) {
            synchronized (ActivityJumpUtil.class) {
                if (instance == null) {
                    instance = new ActivityJumpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 进入当前直播间
     */
    public static void enterCurrentRoom(Activity activity) {
        // The main screen is always started first with argument 1, whether or not a saved room
        // exists.
        CalMainActivity.start(activity, 1);
        // A room saved in UserInfoConfig; when it is null only the main screen opens, and the
        // caller still finishes.
        EnterRoomBean enterRoomBean = UserInfoConfig.getInstance().enterRoom;
        if (enterRoomBean != null) {
            UserInfoConfig.isReportNewEvent=true;
            // Social rooms take the openRoom listener path; other rooms go to the media player
            // with a rid plus headPic map, which also clears the watched-room list.
            if (Utils.isSocialLive(enterRoomBean.rid)) {
                openRoom(activity, enterRoomBean.rid);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("rid", enterRoomBean.rid);
                map.put("headPic", enterRoomBean.headPic);
                enterMediaPlayer(activity, map);
            }
            OperationHelper.build().onEvent("AnchorRecommendAmount",
                    enterRoomBean.rid, enterRoomBean.mid);
        }
        // The caller is finished in every case, after any room navigation has been issued.
        activity.finish();
    }

    /**
     * 简单跳转Activity
     *
     * @param context
     * @param clazz
     * @param isFinish
     */
    public static void startActivityWithExtra(Context
                                                      context, Class<? extends Activity> clazz, boolean isFinish, String key, Serializable data) {
        Intent intent = new Intent(context, clazz);
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is added only when key is non-null; a non-null key with null data still stores
        // a null extra.
        if (key != null) {
            intent.putExtra(key, data);
        }
        context.startActivity(intent);
        // When isFinish is true, context must be an Activity, or the cast throws
        // ClassCastException.
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * No task flags are set; the result comes back to activity's onActivityResult under reqcode.
     */
    public static void startActivityForResultWithExtra(Activity activity, Class<? extends Activity> clazz, int reqcode, String key, Serializable data) {
        Intent intent = new Intent(activity, clazz);
        if (key != null)
            intent.putExtra(key, data);
        activity.startActivityForResult(intent, reqcode);
    }

    /**
     * 查看大图
     */
    public static void showImageBrowser(Context context, int position, List<String> urls) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("init_show_position", position);
        // The cast needs the list's runtime type to be Serializable, as ArrayList is; any other
        // list type throws ClassCastException here.
        bundle.putSerializable("image_url", (Serializable) urls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as showImageBrowser, plus an int telling the browser where the images came from.
     */
    public static void showImageBrowserFrom(Context context, int position, List<String> urls, int showType) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("init_show_position", position);
        bundle.putInt("show_image_from", showType);
        bundle.putSerializable("image_url", (Serializable) urls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 开启直播流
     *
     * @param activity
     * @param rid
     */
    public static void openCameraStream(Activity activity, String rid, boolean isFront, int clarityType) {
        // The rid is wrapped in a map so the camera route gets the same "anchor_rid" map shape
        // that the player routes use.
        Map<String, String> map = new HashMap<>();
        map.put("rid", rid);
        ARouter.getInstance().build("/live/LiveCameraStreamActivity")
                .withSerializable("anchor_rid", (Serializable) map)
                .withBoolean("camera_dir", isFront)
                .withInt("clarity_type", clarityType)
                .navigation();
        // The caller finishes right after navigation is issued.
        activity.finish();
    }


    /**
     * 1v1稍后联系开始聊天
     *
     * @param mContext
     * @param rid
     */
    public static void openOvoRoom(Context mContext, String rid, int fromType) {
        // Activity contexts use open, which carries fromType; other contexts use start, which
        // takes only rid, so fromType is not passed on.
        if (mContext instanceof Activity) {
            OVOOtherActivity.open((Activity) mContext, rid, fromType);
        } else {
            OVOOtherActivity.start(mContext, rid);
        }
    }

    /**
     * 进入举报
     *
     * @param activity
     * @param rid
     * @param nickname
     * @param requestCode
     */
    public static void reportUser(Activity activity, String rid, String nickname, int requestCode) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra(ReportActivity.EXTRA_NICKNAME, nickname);
        intent.putExtra(ReportActivity.EXTRA_RID, rid);
        // The report screen's result returns to activity under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 简单跳转Activity
     *
     * @param activity
     * @param clazz
     */
    public static void startActivityForResultWithBundle(Activity activity, Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 开始播放
     *
     * @param mContext
     * @param anchorRid
     */
    public static void enterMediaPlayer(Context mContext, Map<String, ?> anchorRid) {
        // Always clears the watched-room list before entering.
        enterMediaPlayerAndClearWatched(mContext, anchorRid, true);
    }

    /**
     * 进入直播
     *
     * @param mContext
     * @param anchorRid
     * @param isNeedClearUnWatchedWhenEnterLiveRoom 是否需要进入直播间时清除的关注的
     */
    public static void enterMediaPlayerAndClearWatched(Context mContext, Map<String, ?> anchorRid, boolean isNeedClearUnWatchedWhenEnterLiveRoom) {
        // Clears the WatchedRoomList singleton only when the flag is set.
        if (isNeedClearUnWatchedWhenEnterLiveRoom) {
            WatchedRoomList.INSTANCE.clear();
        }
        // NEW_TASK allows non-Activity contexts; CLEAR_TOP finishes activities above an existing
        // player in the task, so that player comes forward instead of a second one being stacked.
        ARouter.getInstance().build("/live/LiveMediaPlayerActivity")
                .withSerializable("anchor_rid", (Serializable) anchorRid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    /**
     * Unlike enterMediaPlayer, this leaves the watched-room list as it is.
     */
    public static void enterMediaPlayerByRid(Context mContext, String rid) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("rid", rid);
        ARouter.getInstance().build("/live/LiveMediaPlayerActivity")
                .withSerializable("anchor_rid", (Serializable) paramMap)//直播间数据
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    public static void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        // A null context or type, or a null or empty targetId, throws IllegalArgumentException
        // before anything is built.
        if (context == null || TextUtils.isEmpty(targetId) || type == null) {
            throw new IllegalArgumentException();
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    /**
     * 进入直播间
     *
     * @param context
     * @param rid
     */
    public static void openRoom(Context context, String rid) {
        // Defaults: no previous room, from -1 and tab 0, so no analytics event is reported.
        openRoomFrom(context, rid, null, -1);
    }

    /**
     * type is used as the tab, so only 1, 2 or 3 report an entry event.
     */
    public static void openRoomWithType(Context context, int type, String rid) {
        openRoomFull(context, rid, null, -1, type);
    }

    public static void openRoomFrom(Context context, String rid, String lastRid, int from) {
        openRoomFull(context, rid, lastRid, from, 0);
    }

    public static void openRoomFull(final Context context, final String rid, final String lastRid, final int from, final int tab) {
        openSocialRoomWithListener(context, rid, lastRid, from, tab, null);
    }

    /**
     * 以listener 的方式去启动直播间 给外界一个启动的回调
     *
     * @param context
     * @param rid
     * @param lastRid
     * @param from
     * @param tab
     * @param listener
     */
    public static void openSocialRoomWithListener(final Context context, final String rid, final String lastRid, final int from, final int tab, StartListener listener) {
        // No scheduler is applied, so buildSocialInfo and onNext run synchronously on the calling
        // thread during subscribe; an exception from the callable goes to ApiObserver's onError
        // instead.
        Observable.fromCallable(() ->
                buildSocialInfo()
        ).subscribe(new ApiObserver<SocialInfoModel>() {
            @Override
            public void onNext(SocialInfoModel socialInfoModel) {
                // Each of tabs 1, 2 and 3 reports a video or audio event depending on socialType;
                // any other tab, such as 0 from openRoomFull's callers, reports nothing.
                int socialType = socialInfoModel.getSocialType();
//                2是推荐 3是关注 1是多人
//                上报用户点击语音视频房间的item数据
                if (2 == tab) {
                    if (socialType == SocialLiveConfig.SOCIAL_LIVE_VIDEO) {
                        OperationHelper.build().onEvent("EnterVideoBroadcastRoomOfRecommendationTab");
                    } else {
                        OperationHelper.build().onEvent("EnterAudioBroadcastRoomOfRecommendationTab");
                    }
                } else if (3 == tab) {
                    if (socialType == SocialLiveConfig.SOCIAL_LIVE_VIDEO) {
                        OperationHelper.build().onEvent("EnterVideoBroadcastRoomOfFollowTab");
                    } else {
                        OperationHelper.build().onEvent("EnterAudioBroadcastRoomOfFollowTab");
                    }
                } else if (1 == tab) {
                    if (socialType == SocialLiveConfig.SOCIAL_LIVE_VIDEO) {
                        OperationHelper.build().onEvent("EnterVideoBroadcastRoomOfManyPeopleTab");
                    } else {
                        OperationHelper.build().onEvent("EnterAudioBroadcastRoomOfManyPeopleTab");
                    }
                }
                // The listener fires before the floating-window handoff, so callers are notified
                // even though the room route itself starts later, from the helper's callback.
                if (listener != null) {
                    listener.onStart();
                }
                showSocialRoomWindow(context, rid, socialType, lastRid, from);

            }
        });
    }

    /**
     * Builds the model locally with the audio type; it is declared to throw Exception so it can
     * serve as a Callable.
     */
    private static SocialInfoModel buildSocialInfo() throws Exception {
        SocialInfoModel socialInfoModel = new SocialInfoModel();
        socialInfoModel.setSocialType(SocialLiveConfig.SOCIAL_LIVE_AUDIO);
        return socialInfoModel;
    }

    /**
     * 给与明确的socialType的时候 直接打开播放 不过这种必须要要确认制定正确
     *
     * @param context
     * @param rid
     * @param socialType
     */
    public static void openRoomByType(Context context, String rid, int socialType) {
        // Skips the analytics events and the listener; nothing checks that socialType matches the
        // room, so the caller must pass the right one.
        showSocialRoomWindow(context, rid, socialType, null, -1);
    }

    public static void showSocialRoomWindow(Context context, String rid, int socialType, String lastRid, int from) {
        // Navigation is deferred: the helper receives rid and a callback and calls it with a View
        // when the room may be entered; lastRid and socialType are captured in the lambda.
        FloatingWindowHelper.getInstance().enterRoom(rid, view -> {
            launchSocialRoom(rid, lastRid, socialType, view);
        });
    }


    private static void launchSocialRoom(String rid, String lastRid, int socialType, View view) {
            // lastRid may be null, as it is from openRoom and openRoomByType.
            ARouter.getInstance().build("/social/SocialRoomActivity")//直播间数据
                    .withString("EXTRA_RID", rid)
                    .withString("EXTRA_LAST_RID", lastRid)
                    .withInt("EXTRA_SOCIAL_TYPE", socialType)
                    .navigation();
    }


    /**
     * Like showSocialRoomWindow, but the type is fixed to audio and handlerId is sent as
     * EXTRA_WITH_USER_ID.
     */
    public static void showSocialRoomWindowWithUser(String rid,String handlerId) {
            FloatingWindowHelper.getInstance().enterRoom(rid, view -> {
                launchSocialRoomWithUser(rid, handlerId, view);
            });

    }

    private static void launchSocialRoomWithUser(String rid,String handlerId, View view) {
        ARouter.getInstance().build("/social/SocialRoomActivity")//直播间数据
                .withString("EXTRA_RID", rid)
                .withString("EXTRA_LAST_RID", null)
                .withInt("EXTRA_SOCIAL_TYPE", SocialLiveConfig.SOCIAL_LIVE_AUDIO)
                .withString("EXTRA_WITH_USER_ID", handlerId)
                .navigation();
    }
    public static void startConversationForResult(Fragment context, Conversation.ConversationType type, int reqCode, String targetId, String title) {
        // Same checks as startConversation; the fragment must also be attached, since getActivity
        // supplies the process name and would be null otherwise.
        if (context == null || TextUtils.isEmpty(targetId) || type == null) {
            throw new IllegalArgumentException();
        }

        Uri uri = Uri.parse("rong://" + context.getActivity().getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        // The result is delivered to the fragment's onActivityResult under reqCode.
        context.startActivityForResult(new Intent("android.intent.action.VIEW", uri), reqCode);
    }

    /**
     * @param reportFlag 判定是否需要上报登录成功的埋点。
     */
    public static void openLogin(Context context, boolean reportFlag) {
        // Channel 8 selects the social login screen; every other channel gets the standard one.
        int channelID = AppConfig2.getInstance().channelId;
        if (channelID == 8) {
            Intent intent = new Intent(context, LoginSocialActivity.class);
            intent.putExtra("reportFlag", reportFlag);
            // NEW_TASK with CLEAR_TASK empties the current task, so the login screen becomes its
            // only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("reportFlag", reportFlag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }


        // A transition can only be overridden from an Activity, so other contexts get the default
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.a_slide_in_right, R.anim.a_slide_in_left);
        }
    }

    /**
     * Makes the same channel choice, but passes no reportFlag and no task flags, so the caller
     * stays in the stack to receive the result.
     */
    public static void openLoginForResult(Activity activity, int reqCode) {
        int channelID = AppConfig2.getInstance().channelId;
        if (channelID == 8) {
            startActivityForResultWithExtra(activity, LoginSocialActivity.class, reqCode, null, null);
        } else {
            startActivityForResultWithExtra(activity, LoginActivity.class, reqCode, null, null);
        }
    }

    /**
     * 去位置设置页面
     *
     * @param activity
     * @param reqCode
     */
    public static void openLocationSettings(Activity activity, int reqCode) {
        // Opens the system location settings; reqCode comes back when the user returns.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), reqCode);
    }

    /**
     * 跳转新手机绑定页面
     */
    public static void openPhoneBind(Activity activity, int reqCode, boolean isSkip) {
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        intent.putExtra(PhoneBindActivity.EXTRA_IS_SKIP, isSkip);
        activity.startActivityForResult(intent,
                reqCode);
    }

    /**
     * An instance method, reached through getInstance; the live route service is initialised
     * before navigating.
     */
    public void enterPrivateMediaPlayer(Context mContext, Map<String, String> anchorRid) {
        ARouter.getInstance().navigation(LiveRouteService.class).init();
        // Writes into the caller's map, so it must be mutable and Serializable, or the put or the
        // cast throws.
        anchorRid.put("anchor_private", Constants.COMMON_TRUE);
        ARouter.getInstance().build("/live/LiveMediaPlayerActivity")
                .withSerializable("anchor_rid", (Serializable) anchorRid)//直播间数据
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    public void openPrivateCameraStream(Activity activity, Map<String, String> param, int clarityType) {
        // The camera direction is fixed to true here.
        ARouter.getInstance().navigation(LiveRouteService.class).init();
        param.put("anchor_private", Constants.COMMON_TRUE);
        // ARouter's navigation(Activity, int) starts the route for a result with that int as the
        // request code, so clarityType arrives as a request code, not as an extra.
        ARouter.getInstance().build("/live/LiveCameraStreamActivity")
                .withSerializable("anchor_rid", (Serializable) param)
                .withBoolean("camera_dir", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(activity , clarityType);
    }

    /**
     * Opens RongConversationActivity directly, whereas startChat goes through
     * LiveConversationAboutActivity.
     */
    public static void startPrivateChat(Context context, String targetId, String title, String portraitUri) {
        Conversation conversation = new Conversation();
        conversation.setTargetId(targetId);
        conversation.setConversationTitle(title);
        conversation.setPortraitUrl(portraitUri);
        conversation.setConversationType(Conversation.ConversationType.PRIVATE);
        IMUserInfo imInfo = new IMUserInfo();
        imInfo.userId = targetId;
        imInfo.portraitUri = portraitUri;
        imInfo.nickname = title;
        RongConversationActivity.start(context, new RongModel(conversation, imInfo));
    }

    /**
     * Called by openSocialRoomWithListener just before the floating-window handoff.
     */
    public interface StartListener {
        void onStart();
    }

    public static void startEmptyChat(Context context) {
        // All arguments are null, so the about screen gets a null RongModel and no moderator.
        openConversationAbout(context, null, null, null, null);
    }

    public static void openModeratorChat(Context context, LiveRoomModeratorBean liveRoomModeratorBean) {
        // A null moderator bean opens nothing.
        if (liveRoomModeratorBean != null) {
            openConversationAbout(context, null, null, null, liveRoomModeratorBean);
        }
    }

    public static void startChat(Context context, String targetId, String title, String portraitUri) {
        openConversationAbout(context, targetId, title, portraitUri, null);
    }

    private static void openConversationAbout(Context context, String targetId, String title, String portraitUri,
                                              LiveRoomModeratorBean model) {
        RongModel rongModel = null;
        // A RongModel is built only when targetId is non-null; title and portraitUri may still be
        // null.
        if (targetId != null) {
            Conversation conversation = new Conversation();
            conversation.setTargetId(targetId);
            conversation.setConversationTitle(title);
            conversation.setPortraitUrl(portraitUri);
            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
            IMUserInfo imInfo = new IMUserInfo();
            imInfo.userId = targetId;
            imInfo.portraitUri = portraitUri;
            imInfo.nickname = title;
            rongModel = new RongModel(conversation, imInfo);
        }
        LiveConversationAboutActivity.start(context, rongModel, model);
    }

    /**
     * 直播间进入私密直播间
     *
     * @param activity
     * @param rid
     * @param readyToLiveType
     */
    public static void openRoomWithPrivate(Activity activity, String rid, int readyToLiveType) {
        // anchor_private is set here and again in openPrivateCameraStream, so the second put
        // writes the same value; readyToLiveType becomes the request code.
        Map<String, String> param = new HashMap<>();
        param.put("rid", rid);
        param.put("anchor_private", Constants.COMMON_TRUE);

        getInstance().openPrivateCameraStream(activity,
                param, readyToLiveType);
    }

    /**
     *
     * @param rid
     * @param isRecord 是否录制
     * @param isMultiLive 是否是多人直播
     * @param isAudio 是否是语音直播
     */
    public static void openReadyToLive(String rid, boolean isRecord, boolean isMultiLive, boolean isAudio) {
        // Multi-person live goes to the social route and everything else to the live route; both
        // get the same four extras.
        if (isMultiLive) {
            ARouter.getInstance().build("/social/ReadyToLiveActivity").withString("extra_rid", rid).withBoolean("extra_is_record", isRecord).withBoolean("extra_is_multi_live", isMultiLive).withBoolean("extra_only_audio", isAudio).navigation();
        } else {
            ARouter.getInstance().build("/live/ReadyToLiveActivity").withString("extra_rid", rid).withBoolean("extra_is_record", isRecord).withBoolean("extra_is_multi_live", isMultiLive).withBoolean("extra_only_audio", isAudio).navigation();
        }
    }

    /**
     * 联系客服
     *
     * @param context
     */
    public static void contactCustomerService(Context context) {
        // The analytics event is counted before any user config is read.
        MobclickAgent.onEvent(FeizaoApp.appContext, "contactWithCustomerService");
        boolean isLarge = UserInfoConfig.getInstance().largeCustomer;

        Information information = new Information();
        information.setPartnerid(UserInfoConfig.getInstance().beautyId);
        // Joins level, nickname and the app name with hyphens; for example, level 5 and nickname
        // "Tom" give "5-Tom-" followed by the app_name string.
        String user_nick = UserInfoConfig.getInstance().level
                + "-" + UserInfoConfig.getInstance().nickname
                + "-" + ContextProvider.getString(R.string.app_name);

        LogUtils.debug("ActivityJumpUtil", "跳转到智齿客服 -- uname = " + user_nick);
        information.setUser_nick(user_nick);
        information.setUser_tels(UserInfoConfig.getInstance().mobile);
        information.setApp_key(SobotConstants.SOBOT_CHAT_KEY);
        // The chat title text and the service group id both follow the largeCustomer flag, so they
        // always match.
        SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.ShowFixedText, isLarge ? "大客户客服" : "官方客服");
        information.setGroupid(isLarge ? SobotConstants.largeCustomerId() : SobotConstants.normalCustomerId());
        // Turns off the AI assistant and voice input for this session.
        information.setArtificialIntelligence(false);
        information.setUseVoice(false);
        information.setService_mode(2);
        // The large-customer flag is also set on the SDK before the chat starts.
        SobotApi.setIsLargeCustomer(isLarge);

        SobotApi.startSobotChat(context, information);
    }

    /**
     * 打开图片浏览器 （从相册）
     *
     * @param activity
     * @param albums
     * @param position
     * @param requestCode
     */
    public void openImageBrowserFromAlbum(Activity activity, List<AlbumBean> albums, int position, int requestCode) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        ArrayList<String> urls = new ArrayList<>();
        // Null or empty urls are skipped, so the list can be shorter than albums.
        for (AlbumBean album : albums) {
            String url = album.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (url.indexOf("://") == -1) {
                //如果传过来的url不含"://"，那么可能是本地路径，需要拼接
                url = "file://" + url;
            }
            urls.add(url);
        }
        // An ArrayList, stored under the same "image_url" key that showImageBrowser uses.
        intent.putExtra("image_url", urls);
        intent.putExtra("init_show_position", position);
        // The browser opened from the album hides its delete menu.
        intent.putExtra(ImageBrowserActivity.IS_SHOW_DEL_MENU, false);
        activity.startActivityForResult(intent, requestCode);
    }

}
