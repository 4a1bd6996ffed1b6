/*
 * Runs a voice room for a listener. It builds the activity-scoped SocialRoomViewModel from the
 * intent's room ids, starts the room once and puts the listeners' seat group fragment over the
 * whole content. The child fragments fetch that same view model from the activity. Leaving the
 * room goes through onRoomFinish, either from exitRoom or from onDestroy when the activity
 * finishes some other way.
 */
package com.lormedex.social.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.utils.FragmentUtils;
import com.lormedex.social.fragment.SocialLiveAudioUserGroupFragment;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

/**
 * A voice room as a listener hears it: the listeners' seat group over the room's view model.
 * Extras: EXTRA_RID, EXTRA_LAST_RID, EXTRA_SOCIAL_TYPE.
 */
public class SocialLiveAudioUserActivity extends AppCompatActivity {
    private SocialRoomViewModel viewModel;
    /**
     * Set by exitRoom so that onDestroy does not finish the room a second time.
     */
    private boolean left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Missing extras become an empty bundle, so the room ids below read as null instead of
        // throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // Made before the fragments (restored ones too) look for it.
        viewModel = new ViewModelProvider(this, new SocialRoomViewModelFactory(extras.getString(LiveNBaseActivity.EXTRA_RID_KEY), false,
                extras.getString(LiveNBaseActivity.EXTRA_LAST_RID_KEY))).get(SocialRoomViewModel.class);
        super.onCreate(savedInstanceState);
        // savedInstanceState is null only on first creation. On recreation the fragment manager
        // restores the group fragment itself, so adding it again would stack a second copy over
        // it.
        if (savedInstanceState == null) {
            viewModel.initRoom();
            FragmentUtils.addFragment(getSupportFragmentManager(), SocialLiveAudioUserGroupFragment.newInstance(extras),
                    android.R.id.content);
        }
    }

    /** Leaves the room (its socket and voice) and this screen. */
    public void exitRoom() {
        left = true;
        viewModel.onRoomFinish();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells real leaving apart from a configuration change, where the room must
        // stay up. left skips the call when exitRoom has already made it.
        if (isFinishing() && !left) {
            viewModel.onRoomFinish();
        }
    }
}
