/*
 * Runs a PK between two room owners. The app's user is on the room screen, and the enemy is
 * connected to their own room through a RoomMember socket. Plain HTTP calls with session cookies
 * act for the enemy and a fan. openBothRooms opens both rooms, connects the enemy and waits for
 * the owner id and the connected label. close shuts the enemy socket, then the screens, then the
 * backend. This class has its own await that advances the main looper while polling, so match
 * animations and the PK timer progress.
 */
package com.lormedex.social.room;

import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.activities.PKHistoryActivity;
import com.lormedex.feizao.live.activities.PkAnchorListActivity;
import com.lormedex.feizao.live.manager.PkApi;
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
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** A PK between the app's owner in their room and another room's owner on their own socket. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomPKTest {
    private Backend backend;
    private State.User me;
    private State.User enemy;
    private RoomMember enemyRoom;
    private SocialRoomActivity activity;
    private SocialRoomViewModel viewModel;

    @Before
    public void openBothRooms() throws Exception {
        backend = Backend.startForTests();
        me = backend.state.createUser("Me", "pw");
        enemy = backend.state.createUser("Enemy", "pw");
        UserInfoConfig.getInstance().id = me.id;
        signIn(me);
        Rooms.of(backend).open(me.id, "Mine");
        Rooms.of(backend).open(enemy.id, "Theirs");
        // Room ids here equal the owner's user id, which the invite paths and openScreen below
        // rely on.
        enemyRoom = new RoomMember(backend, enemy, enemy.id);
        activity = RoomMember.openScreen(me.id);
        viewModel = RoomMember.viewModel(activity);
        // The connected label shows the room socket is up, so invitations sent in a test reach a
        // listening screen.
        await(() -> viewModel.getOwnerId().getValue() != null && screen().contains("已连接"));
    }

    @After
    public void close() {
        enemyRoom.close();
        RoomMember.closeScreens();
        backend.stop();
    }

    /** The enemy invites this room; the dialog's answer is clicked. */
    private void answerInvitation(String answer) throws Exception {
        // The enemy's session cookie makes the invite come from them, and the dialog must then
        // name the inviter.
        assertTrue(call(enemy, "/pk/invite?rid=" + enemy.id + "&enemyRid=" + me.id).contains("\"errno\":0"));
        await(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Enemy 邀请你进行PK"));
        ArrayList<View> found = new ArrayList<>();
        // The whole dialog decor view is searched for the button whose text is answer;
        // found.get(0) throws if none matches.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, answer, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void giftsMoveTheScoreInBothRoomsAndDecideTheResult() throws Exception {
        answerInvitation("接受PK");
        // Gifts once the match animation is over and the running panel shows.
        await(() -> screen().contains("与 Enemy 的PK开始了"));
        // A fan with 100 coins sends gift 2 in the owner's room; the enemy's socket then reports 0
        // on the left and 10 on the right, so the gift is worth 10 points.
        State.User fan = backend.state.createUser("Fan", "pw");
        fan.coin = 100;
        call(fan, "/social/sendGift?rid=" + me.id + "&toUid=" + me.id + "&giftId=2&num=1");
        assertTrue(enemyRoom.next("onAudioPKUserUpdate").contains("\"leftScore\":0,\"rightScore\":10"));
        // Screen text is newline-joined, so "10\n0\n" is the two score labels in adjacent views,
        // and "1 Fan" is the first contributor row.
        await(() -> screen().contains("10\n0\n") && screen().contains("1 Fan"));

        // the PK's time runs out (PkEndpoints.PK_SECONDS)
        await(() -> dialogText().contains("PK胜利！\n主播：Me\n最佳助攻：Fan"));
        assertTrue(enemyRoom.next("onAudioPkResult").contains("\"status\":-1"));
        await(() -> screen().contains("本场PK胜利，MVP：Fan"));
        // The backend's first PK record stores the 10 points as enemyScore.
        assertEquals(10, backend.state.pkRecords.get(0).enemyScore);
    }

    @Test
    public void refusingIsShownToTheInviter() throws Exception {
        answerInvitation("拒绝");
        assertTrue(enemyRoom.next("onAudioPkRefuse").contains("\"nickname\":\"Me\""));

        // Now in the other direction: the app invites the enemy, ignores the call's result, and
        // the enemy's socket answers the hand-PK frame with a refusal.
        PkApi.getInstance().invitePk(me.id, enemy.id).subscribe(ok -> { }, e -> { });
        enemyRoom.next("onAudioHandPk");
        enemyRoom.send("answerPk", "{\"accept\":false}");
        await(() -> screen().contains("Enemy 拒绝了PK邀请"));
        // After both refusals, no PK is left running in the backend.
        assertTrue(backend.state.pkRunning.isEmpty());
    }

    @Test
    public void ownerInvitesFromTheMoreMenuWhichRefusesWhileAPkRuns() throws Exception {
        activity.findViewById(R.id.ivMore).performClick();
        tapInDialog("连麦");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The started intent is turned into a real PkAnchorListActivity whose list comes from the
        // backend, and tapping its first row sends the invitation.
        ListView rooms = Robolectric.buildActivity(PkAnchorListActivity.class, pick).setup().get().findViewById(com.lormedex.feizao.R.id.lv_live_list);
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
        rooms.performItemClick(null, 0, 0);
        enemyRoom.next("onAudioHandPk");
        enemyRoom.send("answerPk", "{\"accept\":true}");
        await(() -> screen().contains("与 Enemy 的PK开始了"));

        // While a PK runs, the same menu entry must start no activity.
        activity.findViewById(R.id.ivMore).performClick();
        tapInDialog("连麦");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPkTheEnemyGaveUpIsWonInTheHistory() throws Exception {
        answerInvitation("接受PK");
        // The start frame is awaited first, so endPk applies to a match already running.
        enemyRoom.next("onAudioPKStart");
        // An empty endPk from the enemy ends the match early, and the app shows the surrender
        // toast.
        enemyRoom.send("endPk", "{}");
        await(() -> activity.getString(R.string.social_pk_enemy_surrender).equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.ivMore).performClick();
        tapInDialog("连麦");
        Activity anchors = Robolectric.buildActivity(PkAnchorListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        anchors.findViewById(com.lormedex.feizao.R.id.tv_pk_history).performClick();
        Activity history = Robolectric.buildActivity(PKHistoryActivity.class, shadowOf(anchors).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(com.lormedex.feizao.R.id.lv_live_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // No gifts were sent, so the history row shows Enemy, two zero scores and the win label.
        assertEquals(history.getString(com.lormedex.feizao.R.string.pk_history_row, "Enemy", 0L, 0L,
                history.getString(com.lormedex.feizao.R.string.pk_result_win)), list.getAdapter().getItem(0));
    }

    private static void tapInDialog(String text) {
        // Pending main-looper work runs first so the more-menu dialog exists before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private String call(State.User user, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        // Each call opens a new backend session for the user and sends it as the PHPSESSID cookie.
        c.setRequestProperty("Cookie", "PHPSESSID=" + backend.state.newSession(user));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty text while no dialog exists lets awaits poll before one appears.
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    private String screen() {
        return texts(activity.findViewById(android.R.id.content));
    }

    /**
     * A depth-first walk joins each TextView's text with newlines in view order; an empty view
     * group yields "".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits, letting the main looper's clock (animations, posts) run along. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s of real time; each round moves the main looper on by 100 ms and
        // then sleeps 20 ms so socket threads can deliver frames.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
