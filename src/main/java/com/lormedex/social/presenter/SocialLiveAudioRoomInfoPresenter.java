package com.lormedex.social.presenter;

import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.manager.LiveRoomApi;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.FollowStateEvent;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.social.contract.SocialLiveAudioRoomContract;
import com.lormedex.social.viewmodel.SocialRoomRole;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;

/**
 * The audio room header's presenter. The host starts a timed session (picked in minutes) that
 * counts down once a second and ends in the result state; a tap on the result starts over.
 * Listeners see no timer. Following the host goes to the backend and is posted as FollowStateEvent;
 * the host's notice is edited from the notice entry and saved to the backend.
 */
public class SocialLiveAudioRoomInfoPresenter implements SocialLiveAudioRoomContract.Presenter {
    private static final int START = 0;
    private static final int COUNTING = 1;
    private static final int RESULT = 2;
    private static final List<Integer> DEFAULT_DURATIONS = Arrays.asList(5, 10, 15, 30, 60);

    private final SocialLiveAudioRoomContract.View view;
    private final String rid;
    private boolean isAnchor;
    private boolean isHost;
    private final boolean isActivity;
    private SocialLiveRoomInfoBean roomInfo;
    private final List<ControlAdmin> admins = new ArrayList<>();
    private int timerState = START;
    private Disposable countdown;
    private Disposable followDisposable;

    public SocialLiveAudioRoomInfoPresenter(SocialLiveAudioRoomContract.View view, String rid, boolean isAnchor, boolean isHost, boolean isActivity) {
        this.view = view;
        this.rid = rid;
        this.isAnchor = isAnchor;
        this.isHost = isHost;
        this.isActivity = isActivity;
    }

    @Override
    public void onRoomInfo(SocialLiveRoomInfoBean bean) {
        roomInfo = bean;
    }

    @Override
    public void updateRole(SocialRoomRole role) {
        isAnchor = role != SocialRoomRole.User;
        showTimerState();
    }

    @Override
    public void setHost(boolean host) {
        isHost = host;
        showTimerState();
    }

    private void showTimerState() {
        if (!isHost && timerState == START) {
            view.hideTimer();
        } else if (timerState == START) {
            view.showStartState();
        }
    }

    @Override
    public void onTimeClick() {
        if (!isHost) {
            return;
        }
        if (timerState == START) {
            view.showDurationPicker();
        } else if (timerState == RESULT) {
            timerState = START;
            view.showStartState();
        }
    }

    @Override
    public List<Integer> getDurationOptions() {
        if (roomInfo != null && roomInfo.selectOption != null && !roomInfo.selectOption.isEmpty()) {
            return roomInfo.selectOption;
        }
        return DEFAULT_DURATIONS;
    }

    @Override
    public void startTimer(int seconds) {
        disposeCountdown();
        timerState = COUNTING;
        final long endAt = System.currentTimeMillis() + seconds * 1000L;
        view.showCountdown(seconds * 1000L);
        countdown = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    long left = endAt - System.currentTimeMillis();
                    if (left > 0) {
                        view.showCountdown(left);
                    } else {
                        disposeCountdown();
                        timerState = RESULT;
                        view.showResultState();
                        view.showTimerAnimation();
                    }
                });
    }

    /** The host edits the room's notice; others see it (or, without one, the welcome word). */
    @Override
    public void onNoticeClick() {
        if (roomInfo == null) {
            return;
        }
        if (isHost) {
            view.showNoticeEditor(roomInfo.roomNotice == null ? "" : roomInfo.roomNotice);
            return;
        }
        String notice = roomInfo.roomNotice != null && !roomInfo.roomNotice.isEmpty() ? roomInfo.roomNotice : roomInfo.welcomeMsg;
        if (notice != null && !notice.isEmpty()) {
            ContextProvider.showToast(notice);
        }
    }

    /** The room is told of the saved notice, and so is this header (onRoomInfo). */
    @Override
    public void saveNotice(String notice) {
        LiveRoomApi.getInstance().updateRoomInfo(null, null, null, notice).subscribe(new ApiObserver<ApiResponse>() {
        });
    }

    @Override
    public void follow(final String uid) {
        UserApi.getInstance().followUser(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followDisposable = d;
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        view.onFollowSuccess();
                        EventBus.getDefault().post(new FollowStateEvent(uid, true));
                    }
                });
    }

    /** The room's star figure as the backend gives it with the room info. */
    @Override
    public String getRoomStar() {
        return roomInfo == null ? "0" : roomInfo.roomStar;
    }

    @Override
    public String getStarFlag() {
        return roomInfo == null ? "0" : roomInfo.starFlag;
    }

    @Override
    public List<ControlAdmin> getAdmins() {
        return admins;
    }

    /** The picker edits the list in place; nothing else keeps it. */
    @Override
    public void confirmAdmins() {
        view.refreshAdminDialog();
    }

    private void disposeCountdown() {
        if (countdown != null) {
            countdown.dispose();
            countdown = null;
        }
    }

    @Override
    public void destroy() {
        disposeCountdown();
        if (followDisposable != null) {
            followDisposable.dispose();
        }
    }
}
