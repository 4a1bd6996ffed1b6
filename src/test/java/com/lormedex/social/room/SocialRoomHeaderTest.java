/*
 * Checks the room screen's header for a signed-in user. In someone else's room it checks the name,
 * the id, the follow button and the notice width. In the user's own room it checks the notice
 * editor, the timer's preset and the star figure taken from gifts in backend state. signInMe gives
 * each test a fresh backend and user, and openOwnRoom returns the own room's screen only after its
 * room info has arrived. forgetTaps runs on both sides of every test, so no test starts with a
 * stored tap time.
 */
package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.SocialRoomSimpleBean;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialRoomActivity;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** The room screen's header shows the stand-in's room and the host edits its notice. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomHeaderTest {
    private Backend backend;
    private State.User me;

    @Before
    public void signInMe() throws Exception {
        backend = Backend.startForTests();
        me = backend.state.createUser("Me", "pw");
        UserInfoConfig.getInstance().id = me.id;
        signIn(me);
    }

    @After
    public void stop() {
        RoomMember.closeScreens();
        backend.stop();
    }

    /** The signed-in user on the screen of their own room, loaded. */
    private SocialRoomActivity openOwnRoom() {
        SocialRoomActivity activity = RoomMember.openScreen(Rooms.of(backend).open(me.id, "Me's room"));
        // Room info arriving is the point where the header's fields and the view model's room data
        // can be read.
        await(() -> RoomMember.viewModel(activity).roomInfoLiveData().getValue() != null);
        return activity;
    }

    @Test
    public void headerShowsRoomNameAndId() {
        String rid = Rooms.of(backend).open(backend.state.createUser("Owner", "pw").id, "Owner's room");
        // The user follows the room's id, and the header must reflect that by hiding the follow
        // button.
        me.following.add(rid);
        SocialRoomActivity screen = RoomMember.openScreen(rid);
        TextView name = screen.findViewById(R.id.tvRoomName);
        await(() -> "Owner's room".contentEquals(name.getText()));
        // The id label may carry more text than the id, so only containment is checked.
        assertTrue(((TextView) screen.findViewById(R.id.tvRoomId)).getText().toString().contains(rid));
        // the timer's background leaves the notice button its room in the row
        assertTrue(screen.findViewById(R.id.tv_notice).getWidth() > 0);
        // who follows the host is offered no follow button
        assertEquals(View.GONE, screen.findViewById(R.id.ivFollow).getVisibility());
    }

    @Test
    public void hostSavesTheNoticeToTheRoomAndTheHeaderShowsIt() {
        SocialRoomActivity activity = openOwnRoom();
        SocialRoomViewModel viewModel = RoomMember.viewModel(activity);
        // the room hears the app once the owner is on their seat
        await(() -> me.id.equals(viewModel.getAnchorsData().getAnchor(0).mid));

        activity.findViewById(R.id.tv_notice).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.etContent)).setText("Be kind");
        editor.findViewById(R.id.btnConfirm).performClick();
        // The notice counts as saved only once the room info in the view model carries it.
        await(() -> "Be kind".equals(viewModel.roomInfoLiveData().getValue().roomNotice));
        // The clock moves 600 ms on, so the second tap on the notice is not dropped as a repeat
        // tap.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600);
        activity.findViewById(R.id.tv_notice).performClick();
        // The reopened editor must be prefilled with the saved notice.
        assertEquals("Be kind", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).getText().toString());
    }

    @Test
    public void newOwnerPicksTheTimerFromItsPresetAndTheCountdownStarts() {
        AtomicReference<UserInfoConfig> info = new AtomicReference<>();
        // The user config is loaded first, and the wait lasts until the subscription has set the
        // reference, before the room opens.
        UserApi.getInstance().getUserInfoConfig().subscribe(info::set);
        await(info);
        SocialRoomActivity activity = openOwnRoom();

        activity.findViewById(R.id.v_time_background).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The radio button with view id 3 must read 15 and already be checked for a new owner.
        RadioButton preset = picker.findViewById(3);
        assertTrue("15".contentEquals(preset.getText()) && preset.isChecked());
        ((ViewGroup) preset.getParent().getParent()).getChildAt(1).performClick();
        assertEquals("15:00", ((TextView) activity.findViewById(R.id.tv_time_state)).getText().toString());
    }

    @Test
    public void giftsReceivedInTheRoomAreItsStarFigure() {
        State.Gift gift = new State.Gift();
        // openOwnRoom opens the room under me.id, so a gift with that rid counts toward this room.
        gift.rid = me.id;
        gift.coin = 1000;
        backend.state.gifts.add(gift);
        SocialRoomActivity activity = openOwnRoom();
        // The star figure equals the gift's 1000 coins, and its frame becomes visible.
        assertEquals("1000", ((TextView) activity.findViewById(R.id.tv_star_value)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_star_info).getVisibility());
        activity.findViewById(R.id.llRoomInfo).performClick();
        // Tapping the room info starts a detail screen that receives the room as the parcelable
        // extra "room", with the same star figure.
        SocialRoomSimpleBean detail = shadowOf(activity).getNextStartedActivity().getParcelableExtra("room");
        assertEquals("1000", detail.getRoomStar());
    }

    /** The tap debounce outlives a test: none of this test's taps is kept, nor another test's. */
    @Before
    @After
    public void forgetTaps() throws Exception {
        // The static field is reached by reflection and zeroed, since static state outlives a
        // single test.
        java.lang.reflect.Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}
