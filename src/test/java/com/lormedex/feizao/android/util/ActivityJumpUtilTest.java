/*
 * Calls ActivityJumpUtil's openers from a bare Activity, then rebuilds the screen each one started
 * from the captured intent and checks what it shows. The report and user page tests also check
 * what the backend stored or returned. Each test starts a fresh backend, creates and signs in a
 * user before the opener runs, and stops the backend afterwards.
 */
package com.lormedex.feizao.android.util;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.common.Constants;
import com.gj.rong.activity.RongConversationActivity;
import com.google.gson.Gson;
import com.huoshanzb.tv.R;
import com.lormedex.feizao.AppTests;
import com.lormedex.feizao.activities.ReportActivity;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.live.activities.LiveConversationAboutActivity;
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.State;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
public class ActivityJumpUtilTest {
    private Backend backend;
    private State.User alice;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForTests();
        alice = backend.state.createUser("alice", "pw");
        signIn(alice);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen the last opener started. */
    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        // Openers may start screens from the application or from the caller, so both shadows are
        // polled until one yields an intent. The class check then fails the test if a different
        // screen was started, and the screen is built with that exact intent.
        Intent[] started = new Intent[1];
        await(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started[0] == null) {
                started[0] = shadowOf(caller).getNextStartedActivity();
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void reportedUserReachesTheBackend() throws Exception {
        // COMMON_REPORT_TYPE_USER reaches the backend as "1", and the id passed becomes both the
        // report target and part of the screen's title.
        ActivityJumpUtil.reportUser(caller, Constants.COMMON_REPORT_TYPE_USER, "20001", 3);
        ReportActivity report = open(ReportActivity.class);
        assertEquals("举报 20001", ((TextView) report.findViewById(R.id.report_title)).getText().toString());
        ((EditText) report.findViewById(R.id.report_reason)).setText("spam");
        report.findViewById(R.id.report_submit).performClick();
        await(report::isFinishing);
        // The backend starts empty in each test, so index 0 is this report.
        State.Report stored = backend.state.reports.get(0);
        assertEquals(alice.id, stored.reporter);
        assertEquals("1", stored.type);
        assertEquals("20001", stored.target);
        assertEquals("spam", stored.reason);
    }

    @Test
    public void albumOpensInTheImageBrowserWithoutDelete() throws Exception {
        AlbumBean local = new Gson().fromJson("{\"url\":\"/sdcard/a.jpg\"}", AlbumBean.class);
        AlbumBean remote = new Gson().fromJson("{\"url\":\"http://img/b.jpg\"}", AlbumBean.class);
        ActivityJumpUtil.getInstance().openImageBrowserFromAlbum(caller, Arrays.asList(local, remote), 1, 7);
        ImageBrowserActivity browser = open(ImageBrowserActivity.class);
        @SuppressWarnings("unchecked")
        List<String> urls = (List<String>) browser.getIntent().getSerializableExtra("image_url");
        assertEquals(Arrays.asList("file:///sdcard/a.jpg", "http://img/b.jpg"), urls);
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.image_browser_index)).getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.image_browser_delete).getVisibility());
    }

    @Test
    public void chatOpensTheConversationWithThatUser() throws Exception {
        // The nickname passed becomes the conversation screen's title.
        ActivityJumpUtil.startChat(caller, "20002", "carol", null);
        LiveConversationAboutActivity chat = open(LiveConversationAboutActivity.class);
        assertEquals("carol", chat.getTitle().toString());
    }

    @Test
    public void conversationLinkOpensTheImScreen() {
        ActivityJumpUtil.startConversation(caller, Conversation.ConversationType.PRIVATE, "20003", "dave");
        // resolveActivity finds the activity that handles the intent even when it names no
        // explicit component, and the screen built from it must take the nickname as its title.
        Intent link = shadowOf(caller).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(),
                caller.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals("dave", Robolectric.buildActivity(RongConversationActivity.class, link).setup().get().getTitle().toString());
    }

    @Test
    public void userPageShowsTheUserFromTheBackend() throws Exception {
        State.User bob = backend.state.createUser("bob", "pw");
        // The page loads the user's details from the backend, so the nickname is awaited instead
        // of read once.
        ActivityJumpUtil.openOvoRoom(caller, bob.id, 2);
        OVOOtherActivity page = open(OVOOtherActivity.class);
        TextView nickname = page.findViewById(R.id.ovo_nickname);
        await(() -> "bob".contentEquals(nickname.getText()));
    }

    @Test
    public void privatePlayerRouteOpensThePlayerWithTheRoom() throws Exception {
        // This opener goes through the router. Without repointing its context first, it would
        // start from an earlier test's application, and neither shadow polled by open would see
        // the intent.
        AppTests.routeFromThisTestsApp();
        Map<String, String> room = new HashMap<>();
        room.put("rid", "30001");
        ActivityJumpUtil.getInstance().enterPrivateMediaPlayer(caller, room);
        LiveMediaPlayerActivity player = open(LiveMediaPlayerActivity.class);
        // The room map arrives as a serializable extra under anchor_rid, with anchor_private set
        // to COMMON_TRUE beside the rid that was passed in.
        Map<?, ?> asked = (Map<?, ?>) player.getIntent().getSerializableExtra("anchor_rid");
        assertEquals("30001", asked.get("rid"));
        assertEquals(Constants.COMMON_TRUE, asked.get("anchor_private"));
    }
}
