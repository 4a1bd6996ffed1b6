/*
 * Exercises the room screen's user card and member management against the test backend. Each test
 * opens a room, connects one RoomMember as the owner or a guest, and acts through the app's screen
 * or view model. It then checks both the app's state and what that member receives over its
 * socket. enter opens the room screen and waits until the owner is loaded and the room socket is
 * open. After every test the screens are closed before the backend stops, so no view model carries
 * into the next test.
 */
package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lormedex.feizao.ui.dialog.LiveManagerDialog;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.activities.ReportActivity;
import com.lormedex.feizao.common.push.ServerConfig;
import com.lormedex.feizao.activities.PhoneBindActivity;
import com.gj.basemodule.login.LoginManager;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialRoomActivity;
import com.lormedex.social.userinfo.RoomUserInfoDialog;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
    /**
     * Set by enter, or directly by tests that open the screen themselves.
     */
    private SocialRoomViewModel viewModel;
    private SocialRoomActivity screen;

    @Before
    public void start() throws Exception {
        backend = Backend.startForTests();
        me = backend.state.createUser("Me", "pw");
        other = backend.state.createUser("Other", "pw");
        // The app reads the current user's id from this singleton, so it treats me as itself in
        // every room.
        UserInfoConfig.getInstance().id = me.id;
    }

    @After
    public void stop() {
        // Closing the screens first ends their view models while the room server is still up.
        RoomMember.closeScreens();
        backend.stop();
    }

    private void enter(String rid) {
        screen = RoomMember.openScreen(rid);
        viewModel = RoomMember.viewModel(screen);
        // A non-null owner id marks the room's details as loaded.
        await(() -> viewModel.getOwnerId().getValue() != null);
        // A member once the room's socket is open (others' commands about this user need it).
        await(() -> com.lormedex.feizao.websocket.live.LiveSocketManager.getInstance().connected);
    }

    /** The card of a seated member, opened by tapping their name on the seat. */
    private RoomUserInfoDialog card(int seatId, String nickname) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings without regard to case, so the search is kept
        // inside the one seat's view and its first match is tapped.
        screen.findViewById(seatId).findViewsWithText(found, nickname, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The click posts its work to the main looper. Idling runs that work, so the card is
        // showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (RoomUserInfoDialog) ShadowDialog.getLatestDialog();
    }

    private boolean shown(RoomUserInfoDialog card, int id) {
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cardShowsTheProfileAndFollowCountsAFan() throws Exception {
        signIn(me);
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid);
        // The owner joins on their own socket so they appear as a seated anchor, whose name the
        // card is opened from.
        RoomMember host = new RoomMember(backend, other, rid);
        await(() -> viewModel.getAnchorsData().isInAnchors(other.id));
        RoomUserInfoDialog card = card(R.id.seatOwner, "Other");
        TextView fans = card.findViewById(R.id.tv_followers_count);
        // The profile loads after the card opens. Waiting for the nickname means the follower
        // count read next is the loaded value.
        await(() -> "Other".equals(((TextView) card.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("0", fans.getText().toString());

        card.findViewById(R.id.viewFollow).performClick();
        await(() -> "1".equals(fans.getText().toString()));
        // The follow must also be recorded in the backend's state, not only counted on the card.
        assertTrue(backend.state.users.get(me.id).following.contains(other.id));
        host.close();
    }

    @Test
    public void listenerSeesNoManageActionsOnTheCard() throws Exception {
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid);
        RoomMember host = new RoomMember(backend, other, rid);
        await(() -> viewModel.getAnchorsData().isInAnchors(other.id));
        RoomUserInfoDialog card = card(R.id.seatOwner, "Other");
        // The app's user is only a listener in another's room here, so the card hides the manage,
        // mute and seat-moving actions but keeps report.
        assertFalse(shown(card, R.id.ivMore));
        assertFalse(shown(card, R.id.tvMuteMic));
        assertFalse(shown(card, R.id.tvMoveMic));
        assertTrue(shown(card, R.id.tv_report));
        host.close();
    }

    @Test
    public void ownerMutesASeatedGuestForEveryone() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid);
        RoomMember guest = new RoomMember(backend, other, rid);
        guest.send("upMic", "{\"position\":3}");
        // Seating reaches the app over the room socket; isPlaying on guest 3 shows the app has
        // taken it in.
        await(() -> viewModel.getAnchorsData().getGuest(3).isPlaying);

        RoomUserInfoDialog card = card(R.id.seat3, "Other");
        assertTrue(shown(card, R.id.ivMore));
        assertEquals("禁麦", ((TextView) card.findViewById(R.id.tvMuteMic)).getText().toString());
        card.findViewById(R.id.tvMuteMic).performClick();
        // The guest is told over the socket first, then the app's own seat data shows the voice
        // closed.
        guest.next("onSocialCloseVoice");
        await(() -> !viewModel.getAnchorsData().getGuest(3).isOpenVoice);
        guest.close();
    }

    @Test
    public void ownerUnmutesAMutedGuestFromTheCard() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid);
        RoomMember guest = new RoomMember(backend, other, rid);
        guest.send("upMic", "{\"position\":3}");
        // The guest closes its own mic before the card opens, so the card shows the unmute label
        // instead of the mute one.
        guest.send("micState", "{\"open\":false}");
        await(() -> viewModel.getAnchorsData().getGuest(3).isPlaying && !viewModel.getAnchorsData().getGuest(3).isOpenVoice);

        TextView mic = card(R.id.seat3, "Other").findViewById(R.id.tvMuteMic);
        assertEquals("解除禁麦", mic.getText().toString());
        mic.performClick();
        guest.next("onSocialOpenVoice");
        await(() -> viewModel.getAnchorsData().getGuest(3).isOpenVoice);
        guest.close();
    }

    @Test
    public void seatedGuestsMoreMenuHasNoOwnersItems() {
        enter(Rooms.of(backend).open(other.id, "Theirs"));
        // Taking idle seat 2 makes the app's user a guest in someone else's room.
        viewModel.onIdleSeatClick(2);
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        screen.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, "连麦", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        for (String ownersItem : new String[]{"房管", "锁定房间", "解锁房间", "关闭房间"}) {
            // findViewsWithText adds to found without clearing it, so a size still of 1 after
            // these searches means none of the owner's items matched.
            menu.findViewsWithText(found, ownersItem, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(1, found.size());
    }

    @Test
    public void bannedMemberCannotChat() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid);
        RoomMember member = new RoomMember(backend, other, rid);
        viewModel.banUser(other.id, true);
        // Waiting for onBanUser ensures the ban is in place on the server before the member tries
        // to chat.
        member.next("onBanUser");
        member.send("sendMsg", "{\"msg\":\"hi\"}");
        // The member's own sendMsg gets a reply, and the test expects errno "1" in it for a banned
        // sender.
        assertTrue(member.next("\"cmd\":\"sendMsg\"").contains("\"errno\":\"1\""));
        member.close();
    }

    /** The manage menu the owner opens from the card of Other, seated as guest 3 in the owner's room. */
    @SuppressWarnings("unchecked")
    private View manageMenuOfSeatedGuest(RoomMember guest) throws Exception {
        guest.send("upMic", "{\"position\":3}");
        await(() -> viewModel.getAnchorsData().getGuest(3).isPlaying);
        card(R.id.seat3, "Other").findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is read from WindowManagerGlobal's private list of window root views rather
        // than through ShadowDialog. The last entry is the most recently added window, which is
        // the menu just opened.
        java.lang.reflect.Field views = android.view.WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> windows = (List<View>) views.get(android.view.WindowManagerGlobal.getInstance());
        return windows.get(windows.size() - 1);
    }

    @Test
    public void ownerReportsAMemberFromTheCardsManageMenu() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid);
        RoomMember guest = new RoomMember(backend, other, rid);
        manageMenuOfSeatedGuest(guest).findViewById(R.id.dialog_tv_report).performClick();
        // Reporting starts ReportActivity, and the test expects the member's id in its
        // EXTRA_NICKNAME extra.
        android.content.Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(other.id, report.getStringExtra(ReportActivity.EXTRA_NICKNAME));
        guest.close();
    }

    @Test
    public void manageMenuOffersTheBanForTheHoursTheAppConfigGives() throws Exception {
        // Loads the app config from the backend. The ban label is built from its banTime, so the
        // test waits until that equals the backend's Rooms.BAN_TIME.
        ServerConfig.load(() -> { });
        await(() -> AppConfig.getInstance().banTime == Rooms.BAN_TIME);
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid);
        RoomMember guest = new RoomMember(backend, other, rid);
        TextView ban = manageMenuOfSeatedGuest(guest).findViewById(R.id.dialog_tv_banned);
        assertEquals("禁言1小时", ban.getText().toString());
        guest.close();
    }

    @Test
    public void chatWithoutABoundPhoneGoesToBindingIt() throws Exception {
        // Sets up a refused chat: logged in, the config asking for a bound phone, and recordMobile
        // false.
        LoginManager.getInstance().setLoggedIn(true);
        ServerConfig.load(() -> { });
        await(() -> AppConfig.getInstance().bindMobile);
        UserInfoConfig.getInstance().recordMobile = false;
        enter(Rooms.of(backend).open(other.id, "Theirs"));
        screen.findViewById(R.id.ivChat).performClick();
        ((TextView) screen.findViewById(R.id.etInput)).setText("hi");
        screen.findViewById(R.id.btnSend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        // AppConfig is a singleton that outlives the test, so bindMobile is reset before the
        // assertion, which could throw and skip the reset.
        AppConfig.getInstance().bindMobile = false;
        assertEquals(PhoneBindActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminSetByTheOwnerIsInTheManagersList() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid);
        RoomMember member = new RoomMember(backend, other, rid);
        viewModel.setAdmin(true, other.id);
        // onSetControl reaching the member confirms the admin was set on the server before the
        // managers list is fetched.
        member.next("onSetControl");

        LiveManagerDialog dialog = new LiveManagerDialog(screen, rid);
        dialog.show();
        TextView count = (TextView) dialog.findViewById(com.lormedex.feizao.R.id.live_manager_tv_num);
        // The dialog loads its list itself, so the count is awaited rather than read at once.
        await(() -> count.getText().toString().contains("1"));
        member.close();
    }

    @Test
    public void invitedUserWhoAcceptsIsSeated() throws Exception {
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid);
        RoomMember host = new RoomMember(backend, other, rid);
        host.send("inviteMic", "{\"uid\":\"" + me.id + "\"}");
        // The app's user is given the record-audio permission before the invitation is accepted.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A non-null invite id means the invitation arrived and its dialog is showing.
        await(() -> viewModel.getInviteIdLiveData().getValue() != null);

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        // The host then receives a seat update whose mid is the app's user.
        host.next("\"mid\":\"" + me.id + "\"");
        host.close();
    }

    @Test
    public void roomScreenTurnsWithACardOpenAndTheNextCardOpens() {
        // Opened without enter, so the test waits only for the owner id, not for the room socket.
        ActivityController<SocialRoomActivity> room = RoomMember.openController(Rooms.of(backend).open(other.id, "Theirs"));
        viewModel = RoomMember.viewModel(room.get());
        await(() -> viewModel.getOwnerId().getValue() != null);
        viewModel.showUserInfo(other.id);
        Dialog card = ShadowDialog.getLatestDialog();
        // recreate rebuilds the activity as on a configuration change, and the view model outlives
        // it. Showing the card again has to produce a new dialog, not the one made for the old
        // activity.
        room.recreate();
        viewModel.showUserInfo(other.id);
        assertNotSame(card, ShadowDialog.getLatestDialog());
    }

    @Test
    public void kickedMemberLeavesTheRoom() throws Exception {
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid);
        viewModel.onIdleSeatClick(2);
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        RoomMember host = new RoomMember(backend, other, rid);
        // tiUser from the owner kicks the app's user. The screen finishes, and seat 2 is pushed to
        // the host with an empty mid.
        host.send("tiUser", "{\"uid\":\"" + me.id + "\"}");
        await(screen::isFinishing);
        host.next("\"position\":2,\"mid\":\"\"");
        host.close();
    }
}
