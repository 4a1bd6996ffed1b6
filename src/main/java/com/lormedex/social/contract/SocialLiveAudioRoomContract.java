/*
 * Declares both sides of the audio room header on top of the room info contract. The view shows
 * the timer states, the admin dialog and follow results. The presenter takes the user's role and
 * host flag and exposes the duration choices and admin list for the view to read back. startTimer
 * takes seconds, while showCountdown takes milliseconds.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.social.viewmodel.SocialRoomRole;

import java.util.List;

/**
 * The audio room's header: the timer, the notice, following the host and the admin picker.
 */
public interface SocialLiveAudioRoomContract {

    interface View extends SocialLiveRoomInfoContract.View {
        void showDurationPicker();

        void showCountdown(long ms);

        void showStartState();

        void showResultState();

        void hideTimer();

        void showTimerAnimation();

        void showAdminDialog(boolean isAnchor);

        void refreshAdminDialog();

        void onFollowSuccess();
    }

    interface Presenter extends SocialLiveRoomInfoContract.Presenter {
        void updateRole(SocialRoomRole role);

        void onTimeClick();

        void onNoticeClick();

        void follow(String uid);

        String getRoomStar();

        List<Integer> getDurationOptions();

        void startTimer(int seconds);

        void confirmAdmins();

        List<ControlAdmin> getAdmins();

        void setHost(boolean host);

        String getStarFlag();
    }
}
