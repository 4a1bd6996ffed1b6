/*
 * Tests the following-anchors list on the main screen against a backend started for tests:
 * followed anchors first, then a title and the other anchors as new stars, an empty row when
 * nobody is followed, opening a voice room on tap, paging by 20, a follow made through UserApi
 * shown after the tab is clicked again, and cover reports sent once per fully shown anchor. Each
 * test creates users in backend.state before start() builds CalMainActivity, then waitFor runs the
 * main looper until the adapter's items reach the expected count.
 */
package com.lormedex.feizao.fragments;

import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.AppTests;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.home.data.EmptyFollowingAnchor;
import com.lormedex.feizao.home.data.NewStarAnchorsTitle;
import com.lormedex.feizao.home.viewmodel.FollowingAnchorsViewModel;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.social.activity.SocialRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Rooms;
import backend.State;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.guojiang.core.network.response.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class FollowingAnchorsFragmentTest {
    /**
     * Static so it counts across the tests of a run; setUp moves the looper clock one more day for
     * each test.
     */
    private static int testsRun;
    private Backend backend;
    private State.User me;
    private CalMainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForTests();
        me = backend.state.createUser("viewer", "pw");
        signIn(me);
        // The clock restarts with each test but the shared 500 ms debounce (ClickUtils) keeps the
        // time of its last call: move past every earlier test's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(++testsRun));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private State.User anchor(String nickname) {
        State.User user = backend.state.createUser(nickname, "pw");
        user.type = 2;
        return user;
    }

    /**
     * Builds the main screen only after the test has set up users and follows, so its first load
     * sees them.
     */
    private void start() {
        activity = Robolectric.buildActivity(CalMainActivity.class).setup().get();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private List<?> items() {
        return ((MultiTypeAdapter) list().getAdapter()).getItems();
    }

    /**
     * Polls for up to five seconds of wall time, each round advancing the main looper 20 ms and
     * sleeping 10 ms so network threads can deliver, and fails the test on timeout.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private List<String> nicknames() {
        List<String> out = new ArrayList<>();
        for (Object item : items()) {
            if (item instanceof AnchorBean) {
                // New-star anchors get a prefix so followed and recommended anchors can be
                // compared in one ordered list.
                out.add((((AnchorBean) item).isNewStar ? "star:" : "") + ((AnchorBean) item).nickname);
            }
        }
        return out;
    }

    @Test
    public void showsTheFollowedAnchorsThenTheOthersAsNewStars() throws Exception {
        State.User a = anchor("a");
        State.User b = anchor("b");
        anchor("c");
        me.following.add(a.id);
        me.following.add(b.id);
        start();
        // Four items: the two followed anchors, the new-star title and c.
        waitFor(() -> items().size() == 4);

        // Followed anchors come in the order followed, and the title sits at index 2 between them
        // and the recommendation.
        assertEquals(Arrays.asList("a", "b", "star:c"), nicknames());
        assertTrue(items().get(2) instanceof NewStarAnchorsTitle);
        // Lets the RecyclerView lay out and bind before the first row's view holder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView first = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNickname);
        assertEquals("a", first.getText().toString());
    }

    @Test
    public void followingNobodyShowsTheEmptyRowAndTheRecommendations() throws Exception {
        anchor("old");
        anchor("new");
        start();
        // Four items: the empty row, the title and both anchors, with new listed before old, the
        // reverse of creation order.
        waitFor(() -> items().size() == 4);

        assertTrue(items().get(0) instanceof EmptyFollowingAnchor);
        assertTrue(items().get(1) instanceof NewStarAnchorsTitle);
        assertEquals(Arrays.asList("star:new", "star:old"), nicknames());
    }

    @Test
    public void tappingAFollowedAnchorOpensItsVoiceRoom() throws Exception {
        State.User a = anchor("a");
        me.following.add(a.id);
        Rooms.of(backend).open(a.id, "a's room");
        start();
        waitFor(() -> items().size() == 1);
        // A second of looper time puts the tap past the shared 500 ms click debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTests.routeFromThisTestsApp();
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        android.content.Intent[] started = new android.content.Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SocialRoomActivity.class.getName(), started[0].getComponent().getClassName());
        // The room is built from that intent and must show the anchor's id as its owner.
        SocialRoomActivity room = Robolectric.buildActivity(SocialRoomActivity.class, started[0]).setup().get();
        waitFor(() -> ((TextView) room.findViewById(R.id.tvOwnerId)).getText().toString().contains(a.id));
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        // 21 followed anchors fill a first page of 20 and leave a20 for the next one.
        for (int i = 0; i < 21; i++) {
            me.following.add(anchor("a" + i).id);
        }
        start();
        waitFor(() -> items().size() == 20);
        assertFalse(nicknames().contains("a20"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // ViewModelProvider returns the existing FollowingAnchorsViewModel of the fragment in
        // mainContainer, the one the list observes; load(false) must then append the next page,
        // bringing the list to 21.
        new ViewModelProvider(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer),
                new ViewModelProvider.NewInstanceFactory()).get(FollowingAnchorsViewModel.class).load(false);
        waitFor(() -> items().size() == 21);
        assertEquals("a20", nicknames().get(20));
    }

    @Test
    public void anchorFollowedThroughUserApiShowsAfterTabClickedAgain() throws Exception {
        State.User a = anchor("a");
        start();
        // Three items before following: the empty row, the title and a as a new star.
        waitFor(() -> items().size() == 3);

        AtomicBoolean followed = new AtomicBoolean();
        // The follow goes through UserApi directly, not through the list, so the list only shows
        // it after reloading.
        UserApi.getInstance().followUser(a.id).subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                followed.set(true);
            }
        });
        waitFor(followed::get);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicking the main tab again reloads the list, and a is then the only item, a followed
        // anchor with no one left to recommend.
        activity.findViewById(R.id.tvMainTab).performClick();
        waitFor(() -> items().size() == 1);
        assertEquals(Arrays.asList("a"), nicknames());
    }

    @Test
    public void coversOfFullyShownAnchorsAreReportedOnceEach() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            ids.add(anchor("a" + i).id);
        }
        me.following.addAll(ids);
        start();
        // The backend collects reports under the key att; the first report covers only rows fully
        // on screen, so fewer than 20 and all from the top of the list.
        waitFor(() -> backend.state.coverReports.containsKey("att"));
        List<String> first = new ArrayList<>(backend.state.coverReports.get("att"));
        assertTrue(first.size() > 0 && first.size() < 20);
        assertTrue(ids.subList(0, first.size()).containsAll(first));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling half the list's height brings more rows fully into view and leads to a further
        // report.
        list().smoothScrollBy(0, list().getHeight() / 2);
        waitFor(() -> backend.state.coverReports.get("att").size() > first.size());
        List<String> all = backend.state.coverReports.get("att");
        // No id is reported twice, and the first batch is still contained in the total.
        assertEquals(new java.util.HashSet<>(all).size(), all.size());
        assertTrue(all.containsAll(first));
    }
}
