/*
 * Opens UserInfoDialog in a bare BaseFragmentActivity against a local backend and drives its
 * follow button. Each test checks both the backend users' following sets and the follower count
 * the card shows. Backend replies arrive asynchronously, so each check goes through await, which
 * idles the main looper until the text matches. Each test starts its own backend, and tearDown
 * stops it.
 */
package cn.lormedex.feizao.ui.dialog;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDialogTest {
    /**
     * An empty subclass gives the dialog a concrete host of the app's base activity type.
     */
    public static class Host extends BaseFragmentActivity {
    }

    private Backend backend;

    /**
     * Stops the server each test started, so the next test can start a fresh one.
     */
    @After
    public void tearDown() {
        backend.stop();
    }

    /** A guest's card in someone else's room: it shows the guest, and follow / unfollow act on the guest. */
    @Test
    public void cardLoadsTheUserAndFollowsThemNotTheRoomOwner() throws Exception {
        backend = Backend.startForTests();
        State.User me = backend.state.createUser("me", "pw");
        State.User owner = backend.state.createUser("owner", "pw");
        State.User guest = backend.state.createUser("guest", "pw");
        signIn(me);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The owner and the shown user differ here, so a follow sent to the owner's id instead of
        // the guest's fails the contains checks below.
        UserInfoDialog card = new UserInfoDialog(host, "guest", "1", owner.id, guest.id, true);
        card.show();
        TextView id = card.findViewById(R.id.tv_user_id);
        TextView fans = card.findViewById(R.id.tv_followers_count);
        TextView follow = card.findViewById(R.id.btn_follow);
        // The id line is filled only once the profile has loaded, so matching it also waits for
        // the load.
        await(() -> host.getString(R.string.user_id, guest.id).equals(id.getText().toString()));
        assertTrue(card.findViewById(R.id.tv_private_msg).isEnabled());

        follow.performClick();
        // The guest starts with no followers, so the first click gives "1" and the second brings
        // it back to "0".
        await(() -> "1".equals(fans.getText().toString()));
        assertEquals(host.getString(R.string.focused), follow.getText().toString());
        assertTrue(me.following.contains(guest.id));
        assertFalse(me.following.contains(owner.id));

        follow.performClick();
        await(() -> "0".equals(fans.getText().toString()));
        assertTrue(me.following.isEmpty());
    }

    /** A follower count shown in tens of thousands ("1.9w") still goes up and down by one. */
    @Test
    public void followCountsOnFromAnAbbreviatedFollowerCount() throws Exception {
        backend = Backend.startForTests();
        State.User me = backend.state.createUser("me", "pw");
        State.User star = backend.state.createUser("star", "pw");
        // 19999 other users follow the star, which formatCount shows as "1.9w". One more follow
        // makes 20000, shown as "2w", and unfollowing returns to 19999. The step from "1.9w" to
        // "2w" works only if the card counts from the full number, because "1.9w" alone stands for
        // anything from 19000 to 19999.
        for (int i = 0; i < 19999; i++) {
            backend.state.createUser("fan", "pw").following.add(star.id);
        }
        signIn(me);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The owner and the shown user are the same here, so following the room owner is the
        // intended action.
        UserInfoDialog card = new UserInfoDialog(host, "star", "1", star.id, star.id, true);
        card.show();
        TextView fans = card.findViewById(R.id.tv_followers_count);
        await(() -> "1.9w".equals(fans.getText().toString()));
        card.findViewById(R.id.btn_follow).performClick();
        await(() -> "2w".equals(fans.getText().toString()));
        card.findViewById(R.id.btn_follow).performClick();
        await(() -> "1.9w".equals(fans.getText().toString()));
    }
}
