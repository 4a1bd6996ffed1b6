/*
 * Walks a listener through a voice room. The owner and another listener join on their own sockets;
 * then the listener activity opens, lists the listeners, closes its guide and joins seat 2 through
 * the seat's dialog. Joining starts the anchors activity, which is built from the started intent
 * to confirm the backend seated the app's user. The backend is stopped at the end of the test
 * itself, since the class has no @After.
 */
package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAudioAnchorsActivity;
import com.lormedex.social.activity.SocialLiveAudioUserActivity;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** A voice room as a listener has it: the listeners' seat group, its guide, and a seat joined from it. */
@RunWith(RobolectricTestRunner.class)
public class SocialLiveAudioUserGroupTest {

    @Test
    public void listenerSeesTheListenersAndJoinsASeat() throws Exception {
        Backend backend = Backend.startForTests();
        State.User owner = backend.state.createUser("Owner", "pw");
        State.User me = backend.state.createUser("Me", "pw");
        State.User other = backend.state.createUser("Other", "pw");
        UserInfoConfig.getInstance().id = me.id;
        String rid = Rooms.of(backend).open(owner.id, "Theirs");
        // Both connect before the activity opens, so Other is already a listener when the app's
        // user joins.
        RoomMember host = new RoomMember(backend, owner, rid);
        RoomMember listener = new RoomMember(backend, other, rid);
        SocialLiveAudioUserActivity activity = Robolectric.buildActivity(SocialLiveAudioUserActivity.class,
                new Intent().putExtra("EXTRA_RID", rid)).setup().get();
        LinearLayout users = activity.findViewById(R.id.llOnlineUsers);
        // The owner is not among the two listed listeners; Other comes before the app's user.
        await(() -> users.getChildCount() == 2);
        assertEquals("Other", ((TextView) users.getChildAt(0)).getText().toString());
        assertEquals("Me", ((TextView) users.getChildAt(1)).getText().toString());

        activity.findViewById(R.id.rl_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the guide removes its views, so its click helper is no longer found.
        assertNull(activity.findViewById(R.id.iv_click_helper));

        ViewGroup seat = activity.findViewById(R.id.seat2);
        // Taps every text child of seat 2 that has a click listener, instead of a single view
        // found by id.
        for (int i = 0; i < seat.getChildCount(); i++) {
            if (seat.getChildAt(i) instanceof TextView && seat.getChildAt(i).hasOnClickListeners()) {
                seat.getChildAt(i).performClick();
            }
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The join button is found by its exact text anywhere in the dialog's window.
        assertTrue(clickText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.join)));
        // The next activity is awaited, not read at once, because it is started later than the
        // tap.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialLiveAudioAnchorsActivity.class.getName(), next.getComponent().getClassName());

        SocialRoomViewModel seated = new ViewModelProvider(Robolectric.buildActivity(SocialLiveAudioAnchorsActivity.class,
                next).setup().get()).get(SocialRoomViewModel.class);
        // Guest seat 2 holding me.id confirms the seat was taken on the backend.
        await(() -> me.id.equals(seated.getAnchorsData().getGuest(2).mid));
        host.close();
        listener.close();
        backend.stop();
    }

    /**
     * Depth-first search for the first TextView whose text exactly equals text. It returns that
     * view's performClick result, which is false when the view has no click listener. It returns
     * false when nothing matches.
     */
    private static boolean clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child.performClick();
            }
            if (child instanceof ViewGroup && clickText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
