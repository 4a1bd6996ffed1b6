/*
 * Tests the owner's bottom bar in their own room. @Before signs the app's user in, opens their
 * room screen and waits for its more button and the room socket. It then connects Other on a
 * second socket so that chat and room commands can be seen from outside. menu opens the more menu
 * and taps an item found by its text. @After closes Other, then the screens, then the backend.
 */
package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.activities.GameActivity;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialRoomActivity;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** The room's bottom bar, for the owner of the room: the chat input and the owner's more menu. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomBottomTest {
    private Backend backend;
    private SocialRoomActivity activity;
    private SocialRoomViewModel viewModel;
    private State.User otherUser;
    private RoomMember other;

    @Before
    public void enterOwnRoom() throws Exception {
        backend = Backend.startForTests();
        State.User me = backend.state.createUser("Me", "pw");
        UserInfoConfig.getInstance().id = me.id;
        UserInfoConfig.getInstance().recordMobile = true; // a bound phone, which chat needs when the app config asks for one
        signIn(me);
        LoginManager.getInstance().setLoggedIn(true);
        String rid = Rooms.of(backend).open(me.id, "Me's room");
        activity = RoomMember.openScreen(rid);
        viewModel = RoomMember.viewModel(activity);
        // ivMore being found means the layout is built; a connected socket means the room will
        // relay what the owner does.
        await(() -> activity.findViewById(R.id.ivMore) != null && LiveSocketManager.getInstance().connected);
        otherUser = backend.state.createUser("Other", "pw");
        other = new RoomMember(backend, otherUser, rid);
    }

    @After
    public void leave() {
        other.close();
        RoomMember.closeScreens();
        backend.stop();
    }

    @Test
    public void emojiDeleteTakesOneWholeEmojiAndAnEmptyInputSendsNothing() throws Exception {
        activity.findViewById(R.id.ivChat).performClick();
        EditText input = activity.findViewById(R.id.etInput);
        ViewGroup emojis = activity.findViewById(R.id.panelEmoji);
        input.setText("hi");
        input.setSelection(2);
        emojis.getChildAt(0).performClick();
        emojis.getChildAt(1).performClick();
        // The last panel child is the delete key. From "hi" followed by two emoji tokens, one tap
        // removes the whole second token and leaves the first.
        emojis.getChildAt(emojis.getChildCount() - 1).performClick();
        assertEquals("hi[微笑]", input.getText().toString());

        View send = activity.findViewById(R.id.btnSend);
        send.performClick();
        assertTrue(other.next("onChatMsg").contains("\"msg\":\"hi[微笑]\""));
        assertEquals("", input.getText().toString());
        // Pressed with empty input. Had it sent a chat message, that message would be the next
        // onChatMsg read below, and the check for "x" would fail.
        send.performClick();
        input.setText("x");
        send.performClick();
        assertTrue(other.next("onChatMsg").contains("\"msg\":\"x\""));

        input.setText("a]"); // a "]" with no "[" is one character
        input.setSelection(2);
        emojis.getChildAt(emojis.getChildCount() - 1).performClick();
        assertEquals("a", input.getText().toString());
    }

    @Test
    public void lockFromTheOwnersMenuLocksTheRoomForItsMembers() throws Exception {
        menu("锁定房间");
        // Other is told of the lock over the socket, and then the owner's view model is checked.
        assertTrue(other.next("onRoomLock").contains("\"isLock\":true"));
        await(viewModel::isRoomLocked);
    }

    @Test
    public void anAdminSetInTheRoomIsOnTheOwnersAdminScreen() throws Exception {
        viewModel.setAdmin(true, otherUser.id);
        // Waits for the admin to reach the owner's control list, which the admin screen then
        // receives in its intent's data extra.
        await(() -> !viewModel.getControlList().isEmpty());
        menu("房管");
        ArrayList<ControlAdmin> admins = shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableArrayListExtra("data");
        assertEquals("Other", admins.get(0).nickname);
    }

    @Test
    public void aGameFromTheMenuLoadsItsUrlFullOrHalfScreen() {
        // The backend offers two games; the menu is opened only once both have loaded.
        await(() -> viewModel.getGameList().size() == 2);
        menu("Dragon");
        Intent game = shadowOf(activity).getNextStartedActivity();
        // create() alone is enough for the full-screen game activity to load its URL into its
        // WebView.
        GameActivity full = Robolectric.buildActivity(GameActivity.class, game).create().get();
        assertEquals(backend.baseUrl() + "/h5/game/1", shadowOf((WebView) full.findViewById(R.id.web_view)).getLastLoadedUrl());

        menu("Fishing");
        // The half-screen game opens in a dialog, which shows once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        WebView half = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertEquals(backend.baseUrl() + "/h5/game/2", shadowOf(half).getLastLoadedUrl());
    }

    /** Taps an item of the more menu. */
    private void menu(String item) {
        activity.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // Matches contained text without regard to case, and taps the first match.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
