/*
 * Shows the audio room group screen on the user's side. It wires a
 * SocialLiveAudioUserGroupPresenter, hides the inherited header, hosts a PK child fragment, and
 * supplies audio versions of the info and room-info child fragments. A seat tap opens an action
 * sheet. Join runs a record-permission request that ends in presenter.joinSeat, and the lock item
 * posts a LockEvent on the EventBus. openAnchors leaves the current room and moves to the anchors
 * screen for the chosen seat.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lormedex.feizao.live.model.event.LockEvent;
import com.lormedex.feizao.ui.ConfirmDialog;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAudioAnchorsActivity;
import com.lormedex.social.activity.SocialLiveAudioUserActivity;
import com.lormedex.social.contract.SocialLiveAudioUserGroupContract;
import com.lormedex.social.presenter.SocialLiveAudioUserGroupPresenter;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.AudioPermissionChecker;
import com.gj.basemodule.utils.FragmentUtils;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;

import tv.guojiang.core.util.ContextProvider;

public class SocialLiveAudioUserGroupFragment extends SocialLiveUserGroupFragment implements SocialLiveAudioUserGroupContract.View {

    public static SocialLiveAudioUserGroupFragment newInstance(Bundle bundle) {
        SocialLiveAudioUserGroupFragment fragment = new SocialLiveAudioUserGroupFragment();
        // Wraps the caller's bundle in a new Bundle, so later additions to the caller's bundle do
        // not reach this fragment's arguments.
        fragment.setArguments(new Bundle(bundle));
        return fragment;
    }

    private SocialLiveAudioUserGroupPresenter presenter;
    private SocialRoomPKFragment pkFragment;

    @Override
    protected void initPresenter() {
        // setPresenter hands the same instance to the base class, while this field keeps the
        // subclass type so joinSeat can be called.
        presenter = new SocialLiveAudioUserGroupPresenter(this, rid, true);
        setPresenter(presenter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        headerLayout.setVisibility(View.GONE);
        initPkFragment();
    }

    private void initPkFragment() {
        // Reuses a PK fragment the child manager already holds, for example after recreation, and
        // adds a new one only when none is found, so the container never gets two.
        pkFragment = (SocialRoomPKFragment) getChildFragmentManager().findFragmentById(R.id.container_pk);
        if (pkFragment == null) {
            pkFragment = SocialRoomPKFragment.newInstance();
            FragmentUtils.addFragment(getChildFragmentManager(), pkFragment, R.id.container_pk);
        }
    }

    @Override
    protected Fragment createAudioInfoFragment(String rid) {
        return SocialLiveAudioInfoFragment.newInstance(rid, false, true);
    }

    @Override
    protected Fragment createRoomInfoFragment(String rid, String lastRid, int type) {
        // Listener flags: not an anchor, not the host, user list on.
        return SocialLiveAudioRoomInfoFragment.newInstance(rid, false, false, true, lastRid, type);
    }

    /**
     * No extra recycling work is done at this level.
     */
    @Override
    protected void onRecycle() {
    }

    @Override
    public void openAnchors(int seat) {
        // Deactivates the socket manager and exits the current room before starting the anchors
        // screen for the seat. The host activity must be a SocialLiveAudioUserActivity for the
        // cast to succeed.
        LiveSocketManager.getInstance().setActive(false);
        ((SocialLiveAudioUserActivity) activity).exitRoom();
        SocialLiveAudioAnchorsActivity.start(activity, rid, seat, false, false);
    }

    @Override
    public void showUserActionSheet(int seat) {
        new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.join),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        which -> onJoinSelected(seat, which))
                .addSheetItem(getString(R.string.social_audio_lock_btn),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        which -> onLockSelected(seat, which))
                .show();
    }

    /**
     * Joining a seat first needs microphone permission.
     */
    private void onJoinSelected(int seat, int which) {
        requestRecordPermission(seat);
    }

    private static void onLockSelected(int seat, int which) {
        // Posts a LockEvent for the seat with false as its flag. It is static because it uses no
        // fragment state.
        EventBus.getDefault().post(new LockEvent(seat, false));
    }

    @Override
    public void requestRecordPermission(final int seat) {
        // Even after AndPermission reports a grant, the seat is joined only if
        // AudioPermissionChecker also confirms it. Otherwise, and on denial, a cancelable dialog
        // asks for audio permission. The rationale step simply continues the request without
        // showing anything.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .onGranted(permissions -> {
                    if (AudioPermissionChecker.hasAudioPermission()) {
                        presenter.joinSeat(seat);
                    } else {
                        showAudioPermissionDenied();
                    }
                })
                .onDenied(permissions -> showAudioPermissionDenied())
                .rationale((context, list, executor) -> executor.execute())
                .start();
    }

    @Override
    public void showToast(int resId) {
        ContextProvider.showToast(resId);
    }

    private void showAudioPermissionDenied() {
        new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setMessage(R.string.social_audio_live_need_audio_permission)
                .setCancelable(true)
                .create()
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_audio_user_group;
    }

    @Override
    public void onSessionEnd() {
    }

    @Override
    public void onPkStart() {
    }

    @Override
    public void onUserListUpdated() {
    }
}
