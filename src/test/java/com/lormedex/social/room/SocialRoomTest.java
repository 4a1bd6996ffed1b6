/*
 * Exercises the voice room's seats from a listener's side. The app's user, whose id is set only on
 * UserInfoConfig, enters the owner's room, while the owner and a second member act through
 * RoomMember sockets. The tests cover taking seats and becoming a guest with the mic on, a locked
 * seat refusing, back-press handling for seated and plain users, closed and unknown rooms, and the
 * floating window that reopens the room. Seat state is read through text, which joins a seat's
 * labels, and clickIdle taps a seat's clickable label.
 */
package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.AppTests;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialRoomActivity;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.voice.engine.VoiceEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import backend.Backend;
import backend.Rooms;
import backend.State;

/**
 * The voice room's seats through the backend stand-in and its room socket: the app's user (a
 * listener) enters the owner's room; other members act through their own sockets.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomTest {
    private Backend backend;
    private State.User owner;
    private State.User second;
    private SocialRoomActivity activity;
    private SocialRoomViewModel viewModel;
    private String rid;

    @Before
    public void enterRoom() throws Exception {
        backend = Backend.startForTests();
        owner = backend.state.createUser("Owner", "pw");
        second = backend.state.createUser("Second", "pw");
        rid = Rooms.of(backend).open(owner.id, "Owner's room");
        UserInfoConfig.getInstance().id = backend.state.createUser("Me", "pw").id;

        activity = RoomMember.openScreen(rid);
        viewModel = RoomMember.viewModel(activity);
        // A known owner id means the room has loaded, so seat views and the role can be checked.
        await(() -> viewModel.getOwnerId().getValue() != null);
    }

    @After
    public void leave() {
        RoomMember.closeScreens();
        backend.stop();
    }

    @Test
    public void secondMemberTakingASeatAppearsAndOwnerClosingEndsTheRoom() throws Exception {
        RoomMember host = new RoomMember(backend, owner, rid);
        // The owner's seat shows the name only after the host's socket has joined.
        await(() -> text(R.id.seatOwner).contains("Owner"));

        RoomMember other = new RoomMember(backend, second, rid);
        // upMic with position 3 seats the second member, which the app must show in seat3.
        other.send("upMic", "{\"position\":3}");
        await(() -> text(R.id.seat3).contains("Second"));

        // this user taps an empty seat and sits down: a guest now, the mic publishing
        clickIdle(R.id.seat5);
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        assertTrue(text(R.id.seat5).contains("Me"));
        // Becoming a guest turns the mic on in the voice engine.
        assertTrue(VoiceEngine.getInstance().isMicOn());

        // the owner closes the room: the seats empty and the screen ends, the mic with it
        host.send("closeRoom", "{}");
        await(activity::isFinishing);
        assertFalse(text(R.id.seat3).contains("Second"));
        // Once the room closes, the voice engine has stopped publishing.
        assertFalse(VoiceEngine.getInstance().isPublishing());
        host.close();
        other.close();
    }

    @Test
    public void lockedSeatCannotBeTaken() throws Exception {
        RoomMember host = new RoomMember(backend, owner, rid);
        // The host locks seat 2, and the app must mark that guest slot as locked before the tap.
        host.send("lockSeat", "{\"position\":2,\"lock\":true}");
        await(() -> viewModel.getAnchorsData().getGuest(2).isLock);
        // The app's tap on the locked seat must leave the user's role as User.
        clickIdle(R.id.seat2);
        RoomMember other = new RoomMember(backend, second, rid);
        other.send("upMic", "{\"position\":2}");
        // next waits for the upMic reply; the errno comes back as the string "1" for the refused
        // seat.
        String refused = other.next("\"cmd\":\"upMic\"");
        assertTrue(refused.contains("\"errno\":\"1\""));
        assertEquals(SocialRoomRole.User, viewModel.getRole());
        host.close();
        other.close();
    }

    @Test
    public void backAsksASeatedUserFirstAndLeavingFreesTheSeat() throws Exception {
        RoomMember other = new RoomMember(backend, second, rid);
        clickIdle(R.id.seat1);
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);

        // A guest's back press does not finish the screen; it raises a confirm dialog instead.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // the confirm dialog's exit: off the seat and out
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(activity.isFinishing());
        // The other member must see seat 1 emptied, shown by an empty mid for that position.
        other.next("\"position\":1,\"mid\":\"\"");
        other.close();
    }

    @Test
    public void stayingAsksAgainOnTheNextBack() throws Exception {
        clickIdle(R.id.seat1);
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        activity.onBackPressed();
        // The left button keeps the user seated, and the next back press must ask again rather
        // than leave.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aClosedOrUnknownRoomSaysSoAndEnds() throws Exception {
        RoomMember host = new RoomMember(backend, owner, rid);
        await(() -> text(R.id.seatOwner).contains("Owner"));
        host.send("closeRoom", "{}");
        await(activity::isFinishing);
        // Toasts are cleared so the assertion sees only the closed room's message.
        ShadowToast.reset();
        SocialRoomActivity closed = RoomMember.openScreen(rid);
        await(closed::isFinishing);
        assertEquals("房间休息中", ShadowToast.getTextOfLatestToast());
        // An id the backend does not know ends the screen with its own toast.
        SocialRoomActivity unknown = RoomMember.openScreen("404404");
        await(unknown::isFinishing);
        assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
        host.close();
    }

    @Test
    public void tappingTheFloatingWindowReopensTheRoomLeftForIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AppTests.routeFromThisTestsApp();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        WindowManager windows = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The last view added to the window manager is taken as the floating window.
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        shown.get(shown.size() - 1).performClick();
        Intent[] reopened = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is stored through the one-element
        // array inside the lambda.
        await(() -> (reopened[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        // The reopened screen must carry the left room's id as EXTRA_RID.
        assertEquals(rid, reopened[0].getStringExtra("EXTRA_RID"));
    }

    @Test
    public void backLeavesAPlainListenerAtOnce() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Taps the first TextView in the seat that has a click listener, which an empty seat offers;
     * otherwise the test fails with "no empty seat there".
     */
    private void clickIdle(int seatId) {
        ViewGroup seat = activity.findViewById(seatId);
        for (int i = 0; i < seat.getChildCount(); i++) {
            View child = seat.getChildAt(i);
            if (child instanceof TextView && child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no empty seat there");
    }

    /** All the text a seat shows. */
    private String text(int seatId) {
        StringBuilder out = new StringBuilder();
        ViewGroup seat = activity.findViewById(seatId);
        for (int i = 0; i < seat.getChildCount(); i++) {
            if (seat.getChildAt(i) instanceof TextView) {
                // The | separator keeps contains checks from matching across two labels.
                out.append(((TextView) seat.getChildAt(i)).getText()).append('|');
            }
        }
        return out.toString();
    }
}
