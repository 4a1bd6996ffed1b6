/*
 * Drives the member menu as the room's owner, with no room screen. The view model comes from
 * RoomMember.enter in a bare activity, a listener joins on its own socket, and SocialMenuHelper's
 * callback opens the menu for that listener. The test checks that the owner's items are shown and
 * that inviting sends the listener onInviteMic.
 */
package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.social.R;
import com.lormedex.social.menu.SocialMenuHelper;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** The member menu a room's screen opens when a user is tapped. */
@RunWith(RobolectricTestRunner.class)
public class SocialMenuHelperTest {

    @Test
    public void ownerTapsAListenerAndInvitesThemToASeat() throws Exception {
        Backend backend = Backend.startForTests();
        State.User me = backend.state.createUser("Me", "pw");
        State.User other = backend.state.createUser("Other", "pw");
        UserInfoConfig.getInstance().id = me.id;
        String rid = Rooms.of(backend).open(me.id, "Mine");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SocialRoomViewModel viewModel = RoomMember.enter(activity, rid, true);
        RoomMember listener = new RoomMember(backend, other, rid);
        // A non-null owner id marks the room as loaded before the menu is opened.
        await(() -> viewModel.getOwnerId().getValue() != null);

        new SocialMenuHelper(activity, activity.getSupportFragmentManager()).getCallback()
                .onUserClick("<b>Other</b>", other.id, null, null);
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvInviteMic).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvSetManager).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ivMore).getVisibility());
        // Report is hidden on this menu when the owner opens it.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_report).getVisibility());

        // Past the card's double-tap guard, yet early: the guard's mark is static and later tests start the clock anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510));
        menu.findViewById(R.id.tvInviteMic).performClick();
        listener.next("onInviteMic");
        listener.close();
        // No screen was opened through RoomMember, so closeScreens cannot reach this view model
        // and the test leaves the room itself.
        viewModel.onRoomFinish();
        backend.stop();
    }
}
