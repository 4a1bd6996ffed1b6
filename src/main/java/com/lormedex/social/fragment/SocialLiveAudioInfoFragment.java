/*
 * Fills the nine seat views, owner first and then seats one to eight, from the activity's
 * SocialRoomViewModel. When the user list is on, it also lists under them the online users who
 * hold no seat. Both the anchors and the room info feed that list, so an update to either redraws
 * it. Enter and leave events on the room socket ask the view model to refresh the room. A tap on
 * an empty seat goes up to the parent seat group; taps on a person do nothing here.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.model.Result;
import com.lormedex.feizao.live.model.OnlineUserBean;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.social.R;
import com.lormedex.social.ui.widget.OnItemClickListener;
import com.lormedex.social.ui.widget.SocialOwnerView;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A seat group's audio panel: the room's seats and, with the user list on, its listeners (the
 * online users not on a seat). An empty seat tapped goes to the group; users entering or leaving
 * reload the room.
 */
public class SocialLiveAudioInfoFragment extends BaseFragment implements OnItemClickListener {
    /**
     * The index in this array is the seat position: 0 is the owner's seat and 1 to 8 are the mic
     * seats. anchor.position indexes seatViews in this same order.
     */
    private static final int[] SEAT_IDS = {R.id.seatOwner, R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4,
            R.id.seat5, R.id.seat6, R.id.seat7, R.id.seat8};

    /**
     * Filled in SEAT_IDS order by initViews, so its indexes match seat positions.
     */
    private final List<SocialOwnerView> seatViews = new ArrayList<>();
    private LinearLayout usersLayout;
    private SocialRoomViewModel viewModel;
    private boolean isUserList;

    public static SocialLiveAudioInfoFragment newInstance(String rid, boolean isLiving, boolean isUserList) {
        SocialLiveAudioInfoFragment fragment = new SocialLiveAudioInfoFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_RID", rid);
        args.putBoolean("EXTRA_USER", isUserList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_audio_info;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // A missing argument bundle leaves the user list hidden.
        isUserList = arguments != null && arguments.getBoolean("EXTRA_USER");
    }

    @Override
    protected void initViews() {
        // Each seat view learns its position so that its click callbacks report that position back
        // here.
        for (int position = 0; position < SEAT_IDS.length; position++) {
            SocialOwnerView seat = rootView.findViewById(SEAT_IDS[position]);
            seat.setPosition(position);
            seat.setOnItemClickListener(this);
            seatViews.add(seat);
        }
        usersLayout = rootView.findViewById(R.id.llOnlineUsers);
        usersLayout.setVisibility(isUserList ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(SocialRoomViewModel.class);
        // Each anchor refreshes the view at its own position, so the position must lie within 0 to
        // 8. The listener list is redrawn as well, because who counts as a listener depends on who
        // is seated.
        viewModel.anchorsLiveData().observe(getViewLifecycleOwner(), anchors -> {
            for (SocialAnchorInfo anchor : anchors) {
                seatViews.get(anchor.position).refresh(anchor);
            }
            showListeners(viewModel.roomInfoLiveData().getValue());
        });
        viewModel.roomInfoLiveData().observe(getViewLifecycleOwner(), this::showListeners);
        viewModel.socketResult().observe(getViewLifecycleOwner(), this::onRoomEvent);
    }

    private void onRoomEvent(Result<?> event) {
        // Only the onUserEnter and onUserLeave commands reload the room; every other socket event
        // is ignored here.
        if ("onUserEnter".equals(event.cmd) || "onUserLeave".equals(event.cmd)) {
            viewModel.refresh(false);
        }
    }

    private void showListeners(SocialLiveRoomInfoBean room) {
        // Cleared first so that each call rebuilds the list from scratch; with no room or no
        // online list it stays empty.
        usersLayout.removeAllViews();
        if (room == null || room.onlineUserList == null) {
            return;
        }
        for (OnlineUserBean user : room.onlineUserList) {
            // Users found in the anchors data are seated and left out. For example, with five
            // online and two seated, three names show.
            if (!viewModel.getAnchorsData().isInAnchors(user.uid)) {
                TextView name = new TextView(getContext());
                name.setText(user.nickname);
                usersLayout.addView(name);
            }
        }
    }

    @Override
    public void onIdleClick(int position) {
        // Only a SocialLiveUserGroupFragment parent receives the tap; under any other parent, or
        // none, it is dropped.
        Fragment group = getParentFragment();
        if (group instanceof SocialLiveUserGroupFragment) {
            ((SocialLiveUserGroupFragment) group).onSeatClick(position);
        }
    }

    @Override
    public void onStarsClick(int position) {
    }

    @Override
    public void onNicknameClick(int position) {
    }

    @Override
    public void onAvatarClick(int position) {
    }
}
