/*
 * Drives a signed-in listener's room screen against a fresh backend while the room's owner acts
 * through a separate RoomMember socket. The tests check chat in both directions, a gift's coin
 * transfer and the recharge prompt when coins run short, and room locking as an anonymous roomInfo
 * request sees it. enterRoom opens the room and the screen, then waits until the view model knows
 * the owner before any test touches it. leave closes every screen and stops the backend, so no
 * state carries over. Chat checks search the text of the whole content view through chat and
 * collect rather than one list.
 */
package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialRoomActivity;
import com.lormedex.social.viewmodel.SendMsgTypes;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** The room's chat, gifts and faces between the app's user and another member of the room. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomChatTest {
    private Backend backend;
    private State.User owner;
    private State.User me;
    private SocialRoomActivity activity;
    private SocialRoomViewModel viewModel;
    private String rid;

    @Before
    public void enterRoom() throws Exception {
        backend = Backend.startForTests();
        owner = backend.state.createUser("Owner", "pw");
        rid = Rooms.of(backend).open(owner.id, "Owner's room");
        me = backend.state.createUser("Me", "pw");
        // The app-side user id is set to the same backend user that signIn opens a session for, so
        // what the app sends is attributed to Me.
        UserInfoConfig.getInstance().id = me.id;
        signIn(me);
        LoginManager.getInstance().setLoggedIn(true);
        activity = RoomMember.openScreen(rid);
        viewModel = RoomMember.viewModel(activity);
        // A known owner id means the room info has loaded, which the view model calls below depend
        // on.
        await(() -> viewModel.getOwnerId().getValue() != null);
    }

    @After
    public void leave() {
        RoomMember.closeScreens();
        backend.stop();
    }

    @Test
    public void messagesOfOneMemberReachTheOthersChat() throws Exception {
        RoomMember host = new RoomMember(backend, owner, rid);
        // the app hears the room once the host shows on the owner's seat
        await(() -> owner.id.equals(viewModel.getAnchorsData().getAnchor(0).mid));
        // host.send writes a raw room command over the owner's socket, and the screen must render
        // it as the line "Owner: hello room".
        host.send("sendMsg", "{\"msg\":\"hello room\",\"uid\":\"0\"}");
        await(() -> chat().contains("Owner: hello room"));

        viewModel.sendMessage(SendMsgTypes.Chat, "0", "hi owner");
        // host.next waits for a frame that contains the text, so this fails if the app's message
        // never reaches the owner's socket; the nickname shows who sent it.
        assertTrue(host.next("hi owner").contains("\"nickname\":\"Me\""));
        host.close();
    }

    @Test
    public void aGiftReachesTheRoomAndLackingCoinsAsksForRecharge() throws Exception {
        // 15 coins pay for one 10-coin gift and leave 5, which is too few for a second one, so the
        // two clicks below cover both outcomes.
        me.coin = 15;
        RoomMember host = new RoomMember(backend, owner, rid);
        activity.findViewById(R.id.ivGift).performClick();
        // The gift panel fills in asynchronously; chat() reads every TextView, so this waits until
        // the gift's label appears anywhere on screen.
        await(() -> chat().contains("棒棒糖 10"));
        giftButton("棒棒糖 10").performClick();
        assertTrue(host.next("onSendGift").contains("\"giftName\":\"棒棒糖\""));
        await(() -> chat().contains("Me 送给 Owner 棒棒糖 x1"));
        // The 10 coins move from sender to owner: 15 - 10 = 5 and 0 + 10 = 10.
        assertEquals(5, me.coin);
        assertEquals(10, owner.coin);

        // With 5 coins left, the backend refuses this click; the error reaches the result live
        // data, and the balance stays at 5.
        giftButton("棒棒糖 10").performClick();
        await(() -> viewModel.getResultLiveData().getValue() != null);
        assertEquals("onSendGift", viewModel.getResultLiveData().getValue().cmd);
        assertEquals("101", viewModel.getResultLiveData().getValue().errno);
        assertEquals(5, me.coin);
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals(activity.getString(R.string.live_blance_lack_tip_for_gift), prompt.getText().toString());
        // The dialog's right button starts the recharge screen for a result, which is checked by
        // its class and request code.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        ShadowActivity.IntentForResult recharge = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UrlActivity.class.getName(), recharge.intent.getComponent().getClassName());
        assertEquals(513, recharge.requestCode);
        host.close();
    }

    @Test
    public void theOwnerLockingTheRoomKeepsOthersOut() throws Exception {
        // Here the app's user must own the room, so the listener screen from enterRoom is finished
        // first.
        activity.finish();
        String mine = Rooms.of(backend).open(me.id, "Me's room");
        SocialRoomActivity room = RoomMember.openScreen(mine);
        SocialRoomViewModel owned = RoomMember.viewModel(room);
        await(() -> owned.getOwnerId().getValue() != null);
        // ApiUrls points the request at the backend the app itself uses, and read sends no session
        // cookie.
        String url = ApiUrls.getUrl("/social/roomInfo") + "?rid=" + mine;
        assertTrue(read(url).contains("\"errno\":0"));

        // Locking and unlocking each wait on the view model before the anonymous request checks
        // the room's answer.
        owned.lockRoom(true);
        await(owned::isRoomLocked);
        assertTrue(read(url).contains("房间已上锁"));
        owned.lockRoom(false);
        await(() -> !owned.isRoomLocked());
        assertTrue(read(url).contains("\"errno\":0"));
    }

    /** The answer to a call of somebody not signed in. */
    private static String read(String url) throws Exception {
        // The \A delimiter makes the scanner return the whole response body as one token.
        try (java.util.Scanner in = new java.util.Scanner(new URI(url).toURL().openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Returns the first view under the content view whose text matches; found.get(0) throws when
     * nothing matches.
     */
    private View giftButton(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** All lines of the chat. */
    String chat() {
        StringBuilder out = new StringBuilder();
        collect(activity.findViewById(android.R.id.content), out);
        return out.toString();
    }

    /**
     * A depth-first walk appends each TextView's text plus a newline in view order, so assertions
     * can match substrings of single lines; other leaf views add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
