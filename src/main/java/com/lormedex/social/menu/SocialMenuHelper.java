/*
 * Shows a user-info menu dialog in a social live room when a user is tapped, and carries out the
 * actions chosen in it. Tap events reach it through the LiveUserCallback from getCallback, whose
 * onUserClick calls openMenu. openMenu picks a source type from the target's role and the caller's
 * sourceType. showUserMenu then works out the target's and the viewer's roles from
 * SocialSeatManager, LiveCommonInfoBean and UserInfoConfig and builds the dialog. Dialog buttons
 * either post EventBus events for other room components or open screens through the weakly held
 * activity.
 */
package com.lormedex.social.menu;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.android.util.ActivityJumpUtil;
import com.lormedex.feizao.callback.LiveUserCallback;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.manager.SocialSeatManager;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.event.ChatToEvent;
import com.lormedex.feizao.live.model.event.ShowSocialManageAnchorEvent;
import com.lormedex.feizao.live.model.event.SocialFollowHostEvent;
import com.lormedex.feizao.live.model.event.SocialInviteEvent;
import com.lormedex.feizao.live.model.event.SocialSetControlEvent;
import com.lormedex.feizao.live.model.event.SocialUnSetControlEvent;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.userinfo.RoomUserInfoDialog;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.manager.ChatPermissionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.guojiang.core.util.ContextProvider;

public class SocialMenuHelper {
    /**
     * Held weakly so the helper does not keep the activity alive; showUserMenu returns early once
     * it is cleared.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The most recently built menu; setTargetAdmin only affects it while it is still showing.
     */
    private RoomUserInfoDialog menuDialog;
    private FragmentManager fragmentManager;
    /**
     * Kept so showLiveDialog can tell whether a web dialog is already on screen.
     */
    private LiveHalfWebViewDialog webViewDialog;
    //管理员列表
    private List<String> adminUids = new ArrayList<>();

    public SocialMenuHelper(Activity activity, FragmentManager fragmentManager) {
        activityRef = new WeakReference<>(activity);
        this.fragmentManager = fragmentManager;
    }

    public SocialMenuHelper(Fragment fragment, FragmentManager fragmentManager) {
        // getActivity() may be null for a detached fragment, in which case every showUserMenu call
        // returns without showing anything.
        activityRef = new WeakReference<>(fragment.getActivity());
        this.fragmentManager = fragmentManager;
    }

    public LiveUserCallback getCallback() {
        return callback;
    }

    /**
     * Only user-page, web-dialog and user-click events do anything; onClose and onMessage are left
     * empty.
     */
    private LiveUserCallback callback = new LiveUserCallback() {
        @Override
        public void onClose() {

        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onOpenUserPage(String userId) {
            // 打开用户主页
            OVOOtherActivity.start(activityRef.get(), userId);
        }

        @Override
        public void onShowWebDialog(String rid) {
            // 展开活动弹窗
            showLiveDialog(rid, 4);
        }

        @Override
        public void onUserClick(String nickname, String sid, String extra, String sourceType) {
            openMenu(nickname, sid, extra, sourceType);
        }
    };

    /**
     * The source type defaults to "1", becomes "2" for the anchor or "3" for a uid in adminUids,
     * and is replaced by the caller's sourceType only when that is "6" or "7". For example, the
     * anchor tapped with sourceType "7" ends as "7". Any exception, such as a null uid reaching
     * equals, is printed and no menu is shown.
     */
    public void openMenu(String nickname, String uid, String extra, String sourceType) {
        try {
            // 默认是房间内
            String sType = "1";
            String anchorUid = LiveCommonInfoBean.getLiveCommonInfoBean().getAnchorId();
            if (uid.equals(anchorUid)) {
                // 主播
                sType = "2";
            } else if (adminUids.contains(uid)) {
                // 房管
                sType = "3";
            }
            if (!TextUtils.isEmpty(sourceType) && (sourceType.equals("6") || sourceType.equals("7"))) {
                // 使用传入的来源类型
                sType = sourceType;
            }
            if (TextUtils.isEmpty(nickname)) {
                showUserMenu(null, sType, uid, extra);
            } else {
                // The nickname may carry HTML markup; it is reduced to plain text, so "<b>Ann</b>"
                // becomes "Ann".
                Spanned htmlSpanned = Html.fromHtml(nickname);
                showUserMenu(htmlSpanned.toString(), sType, uid, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the admin flag on a menu that is already open; if none is showing, the call is
     * dropped.
     */
    public void setTargetAdmin(boolean isAdmin) {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.setAudioAdmin(isAdmin);
        }
    }

    private void showUserMenu(String nickName, String sType, final String uid, String extra) {
        if (activityRef.get() == null) {
            // 已经回收
            return;
        }
        // Rapid repeated taps are dropped, so only one dialog is built.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        final String myUserId = UserInfoConfig.getInstance().id;
        final String liveUid = com.lormedex.feizao.live.model.LiveCommonInfoBean.getLiveCommonInfoBean().getAnchorId();
        final String rid = com.lormedex.feizao.live.model.LiveCommonInfoBean.getLiveCommonInfoBean().getRid();
        boolean isSpeaking = false;
        // A target counts as speaking when seated on a playing seat or when they are the anchor;
        // this later selects the room report type.
        if (SocialSeatManager.getExistingInstance().isSeatPlaying(uid) || uid.equals(liveUid)) {
            isSpeaking = true;
        }
        // 台上的都是主播
        String finalSType = sType;
        // A seated target always gets "2", overriding any "3", "6" or "7" from openMenu.
        if (SocialSeatManager.getExistingInstance().isSeatPlaying(uid)) {
            finalSType = "2";
        }
        // 目标用户是否为主播
        boolean isTargetAnchor = uid.equals(liveUid);
        // 0 为观众，1 为台上用户或主播
        int roleId = 0;
        // The viewer's own role: 1 when seated or the anchor, else 0.
        if (SocialSeatManager.getExistingInstance().isSeatPlaying(myUserId) || myUserId.equals(liveUid)) {
            roleId = 1;
        }
        String userType = UserInfoConfig.getInstance().type + "";
        // 用户类型为 2 但不在台上时按 1 处理
        if ("2".equals(userType) && roleId == 0) {
            userType = "1";
        }
        // Seated users and the anchor are reported as a room; everyone else is reported as a user.
        final String reportType;
        // 台上用户和主播为房间举报，其他为用户举报
        if (isSpeaking) {
            reportType = Constants.COMMON_REPORT_TYPE_ROOM;
        } else {
            reportType = Constants.COMMON_REPORT_TYPE_USER;
        }
        //目标用户是否为房管
        boolean isTargetAdmin = false;
        // Admin status here comes from the seat manager's adminList, not from adminUids used in
        // openMenu.
        for (ControlAdmin admin : SocialSeatManager.getExistingInstance().adminList) {
            if (admin.uid.equals(uid)) {
                isTargetAdmin = true;
                break;
            }
        }

        boolean nineSeatMode = SocialSeatManager.nineSeatMode;
        // The viewer's own control flag both enables invite-to-mic in the dialog and is passed on
        // with the ban action.
        boolean isCanInviteMic = UserInfoConfig.getInstance().isControl;

        // The lambdas capture uid, nickName and the other values at build time, so dialog actions
        // act on the user that was tapped even if room state changes later.
        menuDialog = new RoomUserInfoDialog.Builder(myUserId, uid, rid)
                .setSelf(uid.equals(myUserId))
                .setShowContribute(SocialSeatManager.getExistingInstance().isSeatPlaying(uid))
                .setFlags(true, myUserId.equals(liveUid),nineSeatMode, isTargetAdmin)
                .setCanInviteMic(isCanInviteMic)
                .setExtraInfo(userType)
                .setSourceTypeWithFlag(finalSType, isTargetAnchor)
                .setOnMic(isSpeaking)
                .setNickname(nickName)
                .setFollowListener(isFollow -> postFollowHost(uid, liveUid, isFollow))
                .setAtClick(() -> chatTo(nickName, uid))
                .setMsgClick(() -> messageUser(nickName, uid, extra))
                .setBanListener(isBan -> postManageAnchor(uid, isCanInviteMic, isBan))
                .setInviteMicClick(() -> postInvite(uid))
                .setAdminClick(() -> postSetControl(uid, nickName))
                .setUnsetAdminClick(() -> postUnsetControl(uid, nickName))
                .setReportClick(() -> openReportPage(reportType, uid))
                .setHomeClick(() -> openOvoPage(uid))
                .build(activityRef.get());
        menuDialog.show();
    }

    /**
     * Acts only when the target is the anchor. A follow also notifies the live socket, and both
     * follow and unfollow post SocialFollowHostEvent.
     */
    private static void postFollowHost(String uid, String liveUid, boolean isFollow) {
        if (uid.equals(liveUid)) {
            if (isFollow) {
                LiveSocketManager.getInstance().notifyFollowHost();
            }
            EventBus.getDefault().post(new SocialFollowHostEvent(isFollow));
        }
    }

    private void chatTo(String nickName, String uid) {
        postChatTo(nickName, uid);
    }

    private void messageUser(String nickName, String uid, String extra) {
        startPrivateChat(nickName, uid, extra);
    }

    /**
     * The seat position is sent only when the target's seat is playing; otherwise -1, e.g. a
     * seated but idle target yields -1.
     */
    private static void postManageAnchor(String uid, boolean isCanInviteMic, boolean isBan) {
        int position = SocialSeatManager.getExistingInstance().getPositionByMid(uid);
        final int newPosition = SocialSeatManager.getExistingInstance().isMidPlaying(uid) ? position : -1;
        EventBus.getDefault().post(new ShowSocialManageAnchorEvent(uid, newPosition, isBan, isCanInviteMic));
    }

    private static void postInvite(String uid) {
        EventBus.getDefault().post(new SocialInviteEvent(uid));
    }

    private static void postSetControl(String uid, String nickName) {
        // The admin item carries only uid and nickname; the other two fields are fixed to 0 and
        // "".
        ControlAdmin item = new ControlAdmin(uid, nickName, 0, "");
        EventBus.getDefault().post(new SocialSetControlEvent(item));
    }

    private static void postUnsetControl(String uid, String nickName) {
        ControlAdmin item = new ControlAdmin(uid, nickName, 0, "");
        EventBus.getDefault().post(new SocialUnSetControlEvent(item));
    }

    private void openReportPage(String reportType, String uid) {
        ActivityJumpUtil.reportUser(activityRef.get(), reportType, uid, 0);
    }

    private void openOvoPage(String uid) {
        OVOOtherActivity.start(activityRef.get(), uid);
    }

    private void postChatTo(String nickName, String uid) {
        ChatToEvent item = new ChatToEvent(nickName, uid);
        EventBus.getDefault().post(item);
    }

    /**
     * Chat permission is checked asynchronously. On success the private chat opens with the
     * current activity, otherwise the server's message is shown as a toast. The extra argument is
     * not used in this method.
     */
    public void startPrivateChat(String nickName, String userId, String extra) {
        ChatPermissionManager.getInstance().checkChat(userId).enqueue(new com.gj.rong.callback.ResultCallback<ChatCheckResult>() {
            @Override
            public void onResult(ChatCheckResult entity) {
                if (entity.success) {
                    ActivityJumpUtil.startPrivateChat(activityRef.get(), userId, nickName, null);
                } else {
                    ContextProvider.showToast(entity.message);
                }
            }
        });
    }

    /**
     * 展示网页弹窗
     */
    private void showLiveDialog(String rid, int type) {
        // Keeps a second web dialog from being stacked over one that is already showing.
        if (this.webViewDialog != null && this.webViewDialog.isShowing()) {
            // 已显示
            return;
        }
        this.webViewDialog = LiveHalfWebViewDialog.newInstance(rid, true, type);
        this.webViewDialog.show(this.fragmentManager, "LiveActivityDialogFragment");
    }

}
