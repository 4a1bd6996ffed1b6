package com.lormedex.social.presenter;

import com.lormedex.social.contract.SocialLiveAudioUserGroupContract;

/**
 * A listener who taps an empty seat chooses what to do with it; an anchor goes on it at once.
 * Joining a seat moves to the room's anchors' screen on that seat, which takes it.
 */
public class SocialLiveAudioUserGroupPresenter implements SocialLiveAudioUserGroupContract.Presenter {
    private final SocialLiveAudioUserGroupContract.View view;
    private final boolean isListener;

    public SocialLiveAudioUserGroupPresenter(SocialLiveAudioUserGroupContract.View view, String rid, boolean isListener) {
        this.view = view;
        this.isListener = isListener;
    }

    @Override
    public void onSeatClick(int seat) {
        if (isListener) {
            view.showUserActionSheet(seat);
        } else {
            joinSeat(seat);
        }
    }

    @Override
    public void joinSeat(int seat) {
        view.openAnchors(seat);
    }
}
