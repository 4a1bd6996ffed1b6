/*
 * Forms the base of a voice room's seat group. initArguments reads the room ids and type and has
 * the subclass create its presenter, which comes back through setPresenter. On first creation,
 * initViews adds the subclass's room info and audio info fragments as children. Until the user has
 * once finished it, initViews also adds the guide; finishing it saves a flag and removes the
 * guide. Seat taps reach the presenter through onSeatClick, and onRecycle runs on destroy.
 */
package com.lormedex.social.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.utils.FragmentUtils;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialLiveAudioUserGroupContract;

/**
 * Base of a voice room's seat group: the room's header (room info) and its audio panel (seats and
 * listeners) given by the subclass, seat taps handed to the presenter, and the three-step guide
 * shown over it the first time a user sees the group.
 */
public abstract class SocialLiveUserGroupFragment extends BaseFragment {
    /**
     * Preference file and key of the flag that marks the guide as seen; both are used only in
     * initViews.
     */
    private static final String PREFS = "social_live_user_group";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    protected Activity activity;
    protected String rid;
    protected String lastRid;
    protected int socialType;
    protected View headerLayout;
    private SocialLiveAudioUserGroupContract.Presenter presenter;

    /**
     * Expected to call setPresenter, because onSeatClick uses the presenter without a null check.
     */
    protected abstract void initPresenter();

    protected abstract Fragment createAudioInfoFragment(String rid);

    protected abstract Fragment createRoomInfoFragment(String rid, String lastRid, int type);

    /** The group goes away. */
    protected abstract void onRecycle();

    protected void setPresenter(SocialLiveAudioUserGroupContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        activity = getActivity();
        if (arguments != null) {
            rid = arguments.getString("EXTRA_RID");
            lastRid = arguments.getString("EXTRA_LAST_RID");
            socialType = arguments.getInt("EXTRA_SOCIAL_TYPE");
        }
        initPresenter();
    }

    @Override
    protected void initViews() {
        headerLayout = rootView.findViewById(R.id.headerLayout);
        FragmentManager fm = getChildFragmentManager();
        // After recreation the child manager restores them.
        if (fm.findFragmentById(R.id.container_audio_info) == null) {
            FragmentUtils.addFragment(fm, createRoomInfoFragment(rid, lastRid, socialType), R.id.container_room_info);
            FragmentUtils.addFragment(fm, createAudioInfoFragment(rid), R.id.container_audio_info);
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The container check keeps a restored guide from being added a second time while the flag
        // is still unset.
        if (!prefs.getBoolean(KEY_GUIDE_SHOWN, false) && fm.findFragmentById(R.id.container_guide) == null) {
            SocialLiveAudioUserGuideFragment guide = SocialLiveAudioUserGuideFragment.newInstance();
            guide.setOnFinishListener(() -> {
                // The flag is written with apply, asynchronously, and the guide then removes
                // itself from this fragment's child manager.
                prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
                getChildFragmentManager().beginTransaction().remove(guide).commit();
            });
            FragmentUtils.addFragment(fm, guide, R.id.container_guide);
        }
    }

    /** A seat of the audio panel tapped. */
    void onSeatClick(int seat) {
        presenter.onSeatClick(seat);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onRecycle();
    }
}
