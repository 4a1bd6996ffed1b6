/*
 * Builds the room ViewModel from the intent before super.onCreate. On first creation it starts the
 * room and adds the seat list fragment. For a non-owner it also watches socket results and takes
 * the requested seat once the socket reports a successful connect. The room ends through the
 * ViewModel when the activity is destroyed while finishing.
 */
package com.lormedex.social.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.utils.FragmentUtils;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.fragment.SocialRoomAnchorListFragment;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

/**
 * A voice room from a seat: enters the room and, once its socket is joined, takes the seat it was
 * opened for (the owner has the owner's seat already); shows the room's seats.
 */
public class SocialLiveAudioAnchorsActivity extends AppCompatActivity {
    private static final String EXTRA_RID = "EXTRA_RID";
    private static final String EXTRA_SEAT = "extra_seat";
    private static final String EXTRA_IS_OWNER = "extra_room_is_owner";

    private SocialRoomViewModel viewModel;
    /**
     * Makes the seat request happen once, even if a successful connect status arrives again after
     * a reconnect.
     */
    private boolean seatAsked;

    public static void start(Context context, String rid, int seat, boolean isOwner, boolean newTask) {
        Intent intent = new Intent(context, SocialLiveAudioAnchorsActivity.class);
        intent.putExtra(EXTRA_RID, rid);
        intent.putExtra(EXTRA_SEAT, seat);
        intent.putExtra(EXTRA_IS_OWNER, isOwner);
        if (newTask) {
            // Needed when context is not an Activity, since Android otherwise refuses to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isOwner = getIntent().getBooleanExtra(EXTRA_IS_OWNER, false);
        // -1 when the extra is missing.
        int seat = getIntent().getIntExtra(EXTRA_SEAT, -1);
        // Made before the fragments (restored ones too) look for it.
        viewModel = new ViewModelProvider(this, new SocialRoomViewModelFactory(getIntent().getStringExtra(EXTRA_RID),
                isOwner, null)).get(SocialRoomViewModel.class);
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the fragment and the ViewModel survives, so
        // none of this runs again, including the seat observer.
        if (savedInstanceState == null) {
            viewModel.initRoom();
            FragmentUtils.addFragment(getSupportFragmentManager(), SocialRoomAnchorListFragment.newInstance(),
                    android.R.id.content);
            if (!isOwner) {
                viewModel.socketResult().observe(this, result -> {
                    if (!seatAsked && LiveSocketManager.CMD_CONNECT_STATUS.equals(result.cmd) && result.isSuccess()) {
                        seatAsked = true;
                        viewModel.onIdleSeatClick(seat);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false on a configuration change, so a rotated screen keeps the room
        // going.
        if (isFinishing()) {
            viewModel.onRoomFinish();
        }
    }
}
