/*
 * Drives the header of an audio room screen. It binds the room name, tag, id, avatar and follow
 * button from a room info bean, and shows a timer area that the presenter switches between start,
 * countdown, result, hidden and blinking states. Timer and notice clicks go to the presenter, and
 * the star area opens the rank screen. A room-info click by the room's own moderator opens a
 * detail screen; its result is written back into the cached bean and posted on the EventBus. The
 * activity-scoped SocialRoomViewModel supplies role changes, host status, the admin list and room
 * closing. The EventBus registration made in initWidgets is removed in onDestroy.
 */
package com.lormedex.social.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.android.util.ActivityJumpUtil;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.SocialRoomSimpleBean;
import com.lormedex.feizao.live.model.event.FollowStateEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.activities.LiveRankActivity;
import com.lormedex.social.R;
import com.lormedex.social.activity.RoomDetailActivity;
import com.lormedex.social.contract.SocialLiveAudioRoomContract;
import com.lormedex.social.contract.SocialLiveRoomInfoContract;
import com.lormedex.social.presenter.SocialLiveAudioRoomInfoPresenter;
import com.lormedex.social.userinfo.AdminSelectDialog;
import com.lormedex.social.userinfo.DurationPickerDialog;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.guojiang.core.util.ContextProvider;

/**
 * Keeps its own typed presenter next to the base class's one so that audio-only calls such as
 * onTimeClick, follow, startTimer and getAdmins can be made without casting.
 */
public class SocialLiveAudioRoomInfoFragment extends SocialLiveRoomInfoFragment
        implements SocialLiveAudioRoomContract.View {
    /**
     * Request code for RoomDetailActivity; onActivityResult acts only when it sees this value
     * (16).
     */
    private static final int REQUEST_ROOM_DETAIL = 0x10;

    /**
     * Null until createPresenter runs. onRoleChanged checks for null, while the click and dialog
     * handlers assume it is already set.
     */
    private SocialLiveAudioRoomContract.Presenter presenter;

    private LinearLayout starLayout;
    private View timeBackgroundView;
    private ViewGroup timeStateLayout;
    private ImageView timeIconView;
    private TextView timeStateView;
    private TextView noticeView;
    /**
     * Built lazily by playTimerAnimation and reused. showStartState, showResultState, hideTimer
     * and onDestroy cancel it and set it to null, so the next blink builds a fresh set.
     */
    private AnimatorSet timeAnimatorSet;
    Button backButton;
    AdminSelectDialog adminDialog;

    private CornerImageView roomAvatarView;
    private TextView roomNameView;
    private TextView roomIdView;
    private TextView roomTypeView;
    private TextView followView;
    private LinearLayout roomInfoLayout;
    private TextView closeView;

    /**
     * Last bean passed to bindRoomInfo. The follow and room-info clicks and the follow event
     * return early while it or its moderatorHost is null. The detail result only needs the bean
     * itself.
     */
    private SocialLiveRoomInfoBean roomInfo;

    /**
     * The keys are the contract with whatever reads these arguments: isAnchor is stored under
     * extra_show_timer and isHost under extra_host.
     */
    public static SocialLiveAudioRoomInfoFragment newInstance(String rid, boolean isAnchor, boolean isHost,
                                                              boolean isUserList, String lastRid, int type) {
        SocialLiveAudioRoomInfoFragment fragment = new SocialLiveAudioRoomInfoFragment();
        Bundle extras = new Bundle();
        extras.putString("EXTRA_RID", rid);
        extras.putBoolean("extra_show_timer", isAnchor);
        extras.putBoolean("extra_host", isHost);
        extras.putBoolean("EXTRA_USER", isUserList);
        extras.putString("EXTRA_LAST_RID", lastRid);
        extras.putInt("EXTRA_SOCIAL_TYPE", type);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity. It is assigned in initWidgets, and the later handlers that use it assume that
     * has happened.
     */
    private SocialRoomViewModel roomViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_audio_live_room_info;
    }

    @Override
    protected SocialLiveRoomInfoContract.Presenter createPresenter(String rid, boolean isAnchor, boolean isActivity) {
        // Passes the inherited isHost field, not a parameter. bindRoomInfo later refreshes this
        // flag from the view model and pushes it to the presenter with setHost.
        presenter = new SocialLiveAudioRoomInfoPresenter(this, rid, isAnchor, isHost, isActivity);
        return presenter;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Subscribes this fragment for FollowStateEvent. It must be paired with the unregister in
        // onDestroy, or the bus keeps a reference to a destroyed fragment.
        EventBus.getDefault().register(this);

        starLayout = rootView.findViewById(R.id.ll_star);
        timeBackgroundView = rootView.findViewById(R.id.v_time_background);
        timeStateLayout = rootView.findViewById(R.id.rl_time_state);
        timeIconView = rootView.findViewById(R.id.iv_time_icon);
        timeStateView = rootView.findViewById(R.id.tv_time_state);
        noticeView = rootView.findViewById(R.id.tv_notice);
        backButton = rootView.findViewById(R.id.btn_go_back);

        roomIdView = rootView.findViewById(R.id.tvRoomId);
        roomTypeView = rootView.findViewById(R.id.tvRoomType);
        roomNameView = rootView.findViewById(com.huoshanzb.tv.R.id.tvRoomName);
        roomAvatarView = rootView.findViewById(R.id.ivRoomAvatar);
        followView = rootView.findViewById(R.id.ivFollow);
        roomInfoLayout = rootView.findViewById(R.id.llRoomInfo);
        closeView = rootView.findViewById(R.id.ivClose);

        // The host starts with the start label in the timer area and no time icon.
        if (isHost) {
            showStartState();
        }

        // For appType 7 the star and timer backgrounds and text colours are swapped. The show*
        // methods repeat the same check so that state changes keep this look.
        if (7 == AppConfig.getInstance().appType) {
            starLayout.setBackgroundResource(R.drawable.bg_live_xingguang);
            timeBackgroundView.setBackgroundResource(R.drawable.bg_live_xingguang);
            timeStateView.setTextColor(getResources().getColor(R.color.a_text_color_333333));
            starLabelView.setTextColor(getResources().getColor(R.color.a_text_color_333333));
            starValueView.setTextColor(getResources().getColor(R.color.a_text_color_333333));
        }
        roomViewModel = new ViewModelProvider(requireActivity()).get(SocialRoomViewModel.class);
        // Each role emitted by the view model is forwarded to the presenter. AutoDispose ends the
        // subscription at ON_DESTROY, so no roles arrive after the fragment is gone.
        roomViewModel.roleObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onRoleChanged);
    }

    private void onRoleChanged(SocialRoomRole role) throws Exception {
        if (presenter != null) {
            presenter.updateRole(role);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        timeBackgroundView.setOnClickListener(this::onTimeLayoutClick);
        starLayout.setOnClickListener(this::onStarClick);
        noticeView.setOnClickListener(this::onNoticeClick);
        backButton.setOnClickListener(this::onBackClick);
        followView.setOnClickListener(this::onFollowClick);
        closeView.setOnClickListener(this::onCloseClick);
        roomInfoLayout.setOnClickListener(this::onRoomInfoClick);
    }

    private void onTimeLayoutClick(View v) {
        // Rapid repeat taps are dropped so the presenter is not asked to act twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        presenter.onTimeClick();
    }

    private void onStarClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        openRankList();
    }

    private void onNoticeClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        presenter.onNoticeClick();
    }

    private void onBackClick(View v) {
        // Closes the current screen, then reopens the previous room. If lastRid is a social live
        // room, socialType 0 uses openRoom and any other type uses openRoomByType. Otherwise the
        // media player is entered with a map holding only rid=lastRid.
        getActivity().finish();

        if (Utils.isSocialLive(lastRid)) {
            if (socialType == 0) {
                ActivityJumpUtil.openRoom(activity, lastRid);
            } else {
                ActivityJumpUtil.openRoomByType(activity, lastRid, socialType);
            }
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("rid", lastRid);
            ActivityJumpUtil.enterMediaPlayerAndClearWatched(activity, map, true);
        }
    }

    private void onFollowClick(View v) {
        // Follows the moderator by id. Success comes back through onFollowSuccess, which hides the
        // button.
        if (roomInfo == null || roomInfo.moderatorHost == null) {
            return;
        }
        presenter.follow(roomInfo.moderatorHost.id);
    }

    private void onCloseClick(View v) {
        roomViewModel.closeRoom();
    }

    private void onRoomInfoClick(View v) {
        if (roomInfo == null || roomInfo.moderatorHost == null) {
            return;
        }
        // Only the room's own moderator may open the detail screen; taps from anyone else are
        // ignored.
        if (!TextUtils.equals(UserInfoConfig.getInstance().id, roomInfo.moderatorHost.id)) {
            return;
        }
        // The bean is built from the cached room fields plus the view model's admin list and the
        // presenter's star value. Edits come back in onActivityResult under REQUEST_ROOM_DETAIL.
        SocialRoomSimpleBean bean = SocialRoomSimpleBean.create(roomInfo.id, roomInfo.announcement, roomInfo.image, roomInfo.welcomeMsg, roomInfo.listShow);
        bean.setControlAdmins(roomViewModel.getControlList());
        bean.setRoomStar(presenter.getRoomStar());
        RoomDetailActivity.Companion.startForResult(this, bean, REQUEST_ROOM_DETAIL);
    }

    private void openRankList() {
        // Opens the rank screen for this room's rid with the fixed argument 1.
        LiveRankActivity.start(activity, 1, rid);
    }

    @Override
    public void showDurationPicker() {
        // Options come from the presenter. The stored selectAudioDuring string is parsed to an int
        // and preselected.
        DurationPickerDialog dialog = new DurationPickerDialog(activity, presenter.getDurationOptions());
        int selectAudioDuring = Integer.valueOf(UserInfoConfig.getInstance().selectAudioDuring);
        dialog.setSelectedDuration(selectAudioDuring);
        dialog.show();
        // The listener is attached after show. When the user confirms, for example, 5 minutes,
        // startTimer receives 300 and the dialog closes. The listener's return value is null.
        dialog.setOnConfirmListener(minutes -> {
            // minutes to seconds
            presenter.startTimer(minutes * 60);
            dialog.dismiss();
            return null;
        });
    }

    @Override
    public void showCountdown(long ms) {
        // Resets alpha and scale to 1 in case the blink animation left them part-way, shows the
        // icon and writes the remaining time formatted by TimeUtils.
        setTimeIconVisible(true);
        timeStateView.setText(TimeUtils.formatTime(ms));
        timeStateView.setAlpha(1f);
        timeStateView.setScaleX(1f);
        timeStateView.setScaleY(1f);
        if (7 == AppConfig.getInstance().appType) {
            timeBackgroundView.setBackgroundResource(R.drawable.bg_live_xingguang);
        } else {
            timeBackgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_social_live_time_selector));
        }
        timeBackgroundView.setAlpha(1f);
        timeStateLayout.setAlpha(1f);
    }

    @Override
    public void showStartState() {
        // Same reset as the countdown state, but without the icon. It also cancels and drops any
        // blink animation so the label stays steady.
        setTimeIconVisible(false);
        timeStateView.setText(R.string.start_social_live);
        timeStateView.setAlpha(1f);
        timeStateView.setScaleX(1f);
        timeStateView.setScaleY(1f);
        if (7 == AppConfig.getInstance().appType) {
            timeBackgroundView.setBackgroundResource(R.drawable.bg_live_xingguang);
        } else {
            timeBackgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_social_live_time_selector));
        }
        timeBackgroundView.setAlpha(1f);
        timeStateLayout.setAlpha(1f);
        if (timeAnimatorSet != null) {
            timeAnimatorSet.cancel();
            timeAnimatorSet = null;
        }
    }

    @Override
    public void showResultState() {
        // Unlike the start state, it uses the result selector background when appType is not 7.
        setTimeIconVisible(false);
        timeStateView.setText(R.string.social_live_result);
        timeStateView.setAlpha(1f);
        timeStateView.setScaleX(1f);
        timeStateView.setScaleY(1f);
        if (7 == AppConfig.getInstance().appType) {
            timeBackgroundView.setBackgroundResource(R.drawable.bg_live_xingguang);
        } else {
            timeBackgroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_social_live_result_selector));
        }
        timeBackgroundView.setAlpha(1f);
        timeStateLayout.setAlpha(1f);
        if (timeAnimatorSet != null) {
            timeAnimatorSet.cancel();
            timeAnimatorSet = null;
        }
    }

    @Override
    public void hideTimer() {
        setTimeIconVisible(false);
        timeBackgroundView.setAlpha(0f);
        timeStateView.setAlpha(0f);
        timeStateLayout.setAlpha(0f);
        if (timeAnimatorSet != null) {
            timeAnimatorSet.cancel();
            timeAnimatorSet = null;
        }
    }

    @Override
    public void showTimerAnimation() {
        playTimerAnimation();
    }

    @Override
    public void showAdminDialog(boolean isAnchor) {
        // The dialog is created once and reused; its confirm callback calls
        // presenter.confirmAdmins. The host flag and admin list are reapplied on every call, even
        // when the dialog is already open.
        if (adminDialog == null) {
            adminDialog = new AdminSelectDialog(activity, isAnchor, () -> {
                presenter.confirmAdmins();
                return null;
            });
        }
        if (!adminDialog.isShowing()) {
            adminDialog.show();
        }
        adminDialog.setHost(isAnchor);
        adminDialog.setAdmins(presenter.getAdmins());
    }

    @Override
    public void refreshAdminDialog() {
        // Only a dialog that is currently showing gets the new admin list; a closed one is filled
        // the next time showAdminDialog runs.
        if (adminDialog != null && adminDialog.isShowing()) {
            adminDialog.setAdmins(presenter.getAdmins());
        }
    }

    private void playTimerAnimation() {
        // Three one-second animators repeat forever together. The background fades from 1 to 0
        // while the label fades from 0 to 1 and shrinks from 1.5x to 1x. Calling start again on
        // the existing set restarts it.
        if (null == timeAnimatorSet) {
            ObjectAnimator animatorAlphaBg = ObjectAnimator.ofFloat(timeBackgroundView, View.ALPHA, 1f, 0f);
            animatorAlphaBg.setInterpolator(new LinearInterpolator());
            animatorAlphaBg.setRepeatCount(ValueAnimator.INFINITE);
            animatorAlphaBg.setDuration(1000);

            ObjectAnimator animatorAlphaState = ObjectAnimator.ofFloat(timeStateView, View.ALPHA, 0f, 1f);
            animatorAlphaState.setInterpolator(new LinearInterpolator());
            animatorAlphaState.setRepeatCount(ValueAnimator.INFINITE);
            animatorAlphaState.setDuration(1000);

            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 1f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 1f);
            ObjectAnimator animatorScale = ObjectAnimator.ofPropertyValuesHolder(timeStateView, holderX, holderY);
            animatorScale.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorScale.setRepeatCount(ValueAnimator.INFINITE);
            animatorScale.setDuration(1000);

            timeAnimatorSet = new AnimatorSet();
            timeAnimatorSet.playTogether(animatorAlphaBg, animatorAlphaState, animatorScale);
        }
        timeAnimatorSet.start();
    }

    private void setTimeIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the icon takes no space when hidden.
        if (visible) {
            timeIconView.setVisibility(View.VISIBLE);
        } else {
            timeIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindRoomInfo(SocialLiveRoomInfoBean bean) {
        // Calls super first. A null bean still clears roomInfo but leaves the header views as they
        // were.
        super.bindRoomInfo(bean);
        roomInfo = bean;
        if (null != bean) {
            ImageLoader.getInstance().loadImage(getContext(), roomAvatarView, bean.image, R.drawable.icon_live_zhuchi_default, R.drawable.icon_live_zhuchi_default);
            roomNameView.setText(bean.announcement);
            roomTypeView.setVisibility(TextUtils.isEmpty(bean.tag) ? View.GONE : View.VISIBLE);
            roomTypeView.setText(bean.tag);
            // Fills the user_id format string with the room's id.
            roomIdView.setText(String.format(ContextProvider.getString(R.string.user_id), (bean.id)));
            updateFollowButton(bean);

            // The host status is re-read from the view model on each bind and pushed to the
            // presenter, replacing the value given when the presenter was created.
            isHost = roomViewModel.isHost();
            presenter.setHost(isHost);
        }
    }

    private void updateFollowButton(SocialLiveRoomInfoBean bean) {
        // The button is hidden when the moderator is already followed or when the current user is
        // the moderator; otherwise it is shown.
        if (bean.isAttention || (bean.moderatorHost != null && TextUtils.equals(bean.moderatorHost.id, UserInfoConfig.getInstance().id))) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFollowSuccess() {
        // Marks attention on the cached bean so a later updateFollowButton keeps the button
        // hidden.
        if (roomInfo != null) {
            roomInfo.isAttention = true;
            followView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateStarVisibility() {
        super.updateStarVisibility();
        // A star flag of "0" hides the star info. Any other value, including null, shows it.
        if ("0".equals(presenter.getStarFlag())) {
            starInfoView.setVisibility(View.GONE);
        } else {
            starInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the detail request are handled. The three editable fields are
        // copied into roomInfo, which is then posted with the second flag true unless the user is
        // a guest and the third flag false.
        if (requestCode == REQUEST_ROOM_DETAIL && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                SocialRoomSimpleBean simpleBean = data.getParcelableExtra(RoomDetailActivity.RESULT_KEY_ROOM_INFO);
                if (simpleBean != null && roomInfo != null) {
                    roomInfo.listShow = simpleBean.getListShow();
                    roomInfo.announcement = simpleBean.getRoomName();
                    roomInfo.welcomeMsg = simpleBean.getRoomWelcomeWord();
                    EventBus.getDefault().post(new SocialRoomInfoEvent(roomInfo, !roomViewModel.isUserGuest(), false));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initWidgets.
        EventBus.getDefault().unregister(this);
        // The blink repeats forever; left running it would go on animating this header's views.
        if (timeAnimatorSet != null) {
            timeAnimatorSet.cancel();
            timeAnimatorSet = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowStateEvent event) {
        if (roomInfo == null || roomInfo.moderatorHost == null) {
            return;
        }
        String uid = roomInfo.moderatorHost.id;
        if (!TextUtils.equals(uid, event.getUid())) {
            return;
        }
        roomInfo.isAttention = event.isFollow();
        updateFollowButton(roomInfo);
    }

    @Override
    protected boolean isFullScreen() {
        // Always reports full screen.
        return true;
    }
}
