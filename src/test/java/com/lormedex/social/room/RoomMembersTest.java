package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.lormedex.feizao.ui.dialog.LiveManagerDialog;

import com.gj.basemodule.utils.FragmentUtils;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialRoomNonUIFragment;
import com.lormedex.social.userinfo.RoomUserInfoDialog;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** A voice room's user card and the managing of members (mute, kick, seat invitations) through the room socket. */
@RunWith(RobolectricTestRunner.class)
public class RoomMembersTest {
    private Backend backend;
    private State.User me;
    private State.User other;
    private SocialRoomViewModel viewModel;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        backend = Backend.startForTests();
        me = backend.state.createUser("Me", "pw");
        other = backend.state.createUser("Other", "pw");
        UserInfoConfig.getInstance().id = me.id;
    }

    @After
    public void stop() {
        viewModel.onRoomFinish();
        backend.stop();
    }

    private void enter(String rid, boolean owner) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        viewModel = RoomMember.enter(activity, rid, owner);
        FragmentUtils.addFragment(activity.getSupportFragmentManager(), SocialRoomNonUIFragment.newInstance(), "RoomNonUIFragment");
        await(() -> viewModel.getOwnerId().getValue() != null);
        // A member once the room's socket is open (others' commands about this user need it).
        await(() -> com.lormedex.feizao.websocket.live.LiveSocketManager.getInstance().connected);
    }

    /** The card of a room member, as the room's dialog host opens it from the view model's identify. */
    private RoomUserInfoDialog card(String uid) {
        viewModel.showUserInfo(uid);
        shadowOf(Looper.getMainLooper()).idle();
        return (RoomUserInfoDialog) ShadowDialog.getLatestDialog();
    }

    private boolean shown(RoomUserInfoDialog card, int id) {
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cardShowsTheProfileAndFollowCountsAFan() throws Exception {
        signIn(me);
        enter(Rooms.of(backend).open(other.id, "Theirs"), false);
        RoomUserInfoDialog card = card(other.id);
        TextView fans = card.findViewById(R.id.tv_followers_count);
        await(() -> "Other".equals(((TextView) card.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("0", fans.getText().toString());

        card.findViewById(R.id.viewFollow).performClick();
        await(() -> "1".equals(fans.getText().toString()));
        assertTrue(backend.state.users.get(me.id).following.contains(other.id));
    }

    @Test
    public void listenerSeesNoManageActionsOnTheCard() throws Exception {
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid, false);
        RoomMember host = new RoomMember(backend, other, rid);
        await(() -> viewModel.getAnchorsData().isInAnchors(other.id));
        RoomUserInfoDialog card = card(other.id);
        assertFalse(shown(card, R.id.ivMore));
        assertFalse(shown(card, R.id.tvMuteMic));
        assertFalse(shown(card, R.id.tvMoveMic));
        assertTrue(shown(card, R.id.tv_report));
        host.close();
    }

    @Test
    public void ownerMutesASeatedGuestForEveryone() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid, true);
        RoomMember guest = new RoomMember(backend, other, rid);
        guest.send("upMic", "{\"position\":3}");
        await(() -> viewModel.getAnchorsData().getGuest(3).isPlaying);

        RoomUserInfoDialog card = card(other.id);
        assertTrue(shown(card, R.id.ivMore));
        card.findViewById(R.id.tvMuteMic).performClick();
        guest.next("onSocialCloseVoice");
        await(() -> !viewModel.getAnchorsData().getGuest(3).isOpenVoice);
        guest.close();
    }

    @Test
    public void bannedMemberCannotChat() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid, true);
        RoomMember member = new RoomMember(backend, other, rid);
        viewModel.updateUserState(other.id, true);
        member.next("onBanUser");
        member.send("sendMsg", "{\"msg\":\"hi\"}");
        assertTrue(member.next("\"cmd\":\"sendMsg\"").contains("\"errno\":\"1\""));
        member.close();
    }

    public static class Screen extends BaseFragmentActivity {
    }

    @Test
    public void adminSetByTheOwnerIsInTheManagersList() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid, true);
        RoomMember member = new RoomMember(backend, other, rid);
        viewModel.setAdmin(true, other.id);
        member.next("onSetControl");

        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        LiveManagerDialog dialog = new LiveManagerDialog(screen, rid);
        dialog.show();
        TextView count = (TextView) dialog.findViewById(com.lormedex.feizao.R.id.live_manager_tv_num);
        await(() -> count.getText().toString().contains("1"));
        member.close();
    }

    @Test
    public void invitedUserWhoAcceptsIsSeated() throws Exception {
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid, false);
        RoomMember host = new RoomMember(backend, other, rid);
        host.send("inviteMic", "{\"uid\":\"" + me.id + "\"}");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        await(() -> viewModel.getInviteIdLiveData().getValue() != null);

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        host.next("\"mid\":\"" + me.id + "\"");
        host.close();
    }

    @Test
    public void kickedMemberLeavesTheRoom() throws Exception {
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid, false);
        viewModel.onIdleSeatClick(2);
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        RoomMember host = new RoomMember(backend, other, rid);
        host.send("tiUser", "{\"uid\":\"" + me.id + "\"}");
        await(() -> Boolean.TRUE.equals(viewModel.finishRoomLiveData().getValue()));
        viewModel.onRoomFinish();
        host.next("\"position\":2,\"mid\":\"\"");
        host.close();
    }
}
