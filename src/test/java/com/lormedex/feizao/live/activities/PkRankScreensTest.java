/*
 * Drives two ranking screens under Robolectric against a backend started per test. Each test seeds
 * the backend's in-memory state and signs a user in. It then builds the activity, polls the main
 * looper until the list has rows, and compares the row text with the app's format strings. setUp
 * clears the shared cookie store and tearDown stops the backend, so no data or session carries
 * over to the next test.
 */
package com.lormedex.feizao.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.gj.basemodule.network.CookieStore;
import com.lormedex.feizao.AppTests;
import com.lormedex.feizao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/** PK history and the room ranking against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PkRankScreensTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForTests();
        CookieStore.getInstance().clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pkHistoryListsTheOwnersPks() {
        State.User me = signIn();
        State.User enemy = backend.state.createUser("enemy", "pw");
        State.PkRecord pk = new State.PkRecord();
        // The record is stored from the enemy's side: rid is the enemy and enemyRid is the
        // signed-in user. The screen must turn it round, so the owner's score is enemyScore 8, the
        // opponent's is score 3, and winner equal to me.id gives the win label.
        pk.rid = enemy.id;
        pk.enemyRid = me.id;
        pk.score = 3;
        pk.enemyScore = 8;
        pk.winner = me.id;
        backend.state.pkRecords.add(pk);
        // A blank record is added as well; the single expected row shows it is left out of the
        // owner's history.
        backend.state.pkRecords.add(new State.PkRecord());

        Activity activity = Robolectric.buildActivity(PKHistoryActivity.class,
                new Intent().putExtra("EXTRA_TIMES", new int[]{300})).setup().get();
        ListView list = await(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.pk_history_row, "enemy", 8L, 3L,
                activity.getString(R.string.pk_result_win)), list.getAdapter().getItem(0));
    }

    @Test
    public void dayRankOrdersTodaysSendersByCoins() {
        State.User owner = signIn();
        gift(backend.state.createUser("a", "pw"), owner, 100, 0);
        State.User b = backend.state.createUser("b", "pw");
        gift(b, owner, 150, 0);
        gift(b, owner, 150, 0);
        // 8L * 24 * 3600 * 1000 is 691,200,000 ms, eight days back, so this 1000-coin gift falls
        // outside today and must not be ranked.
        gift(backend.state.createUser("old", "pw"), owner, 1000, 8L * 24 * 3600 * 1000);

        Intent intent = new Intent().putExtra("rid", owner.id).putExtra(LiveRankActivity.EXTRA_COST_RANK, 1);
        Activity activity = Robolectric.buildActivity(LiveRankActivity.class, intent).setup().get();
        ListView list = await(activity);
        // Expected totals: b sent 150 + 150 = 300 and ranks first, a sent 100 and ranks second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.live_rank_row, 1, "b", 300L), list.getAdapter().getItem(0));
        assertEquals(activity.getString(R.string.live_rank_row, 2, "a", 100L), list.getAdapter().getItem(1));
    }

    private void gift(State.User from, State.User owner, long coin, long ago) {
        State.Gift gift = new State.Gift();
        gift.from = from.id;
        gift.rid = owner.id;
        gift.coin = coin;
        // Subtracts ago from the time a new Gift starts with, so ago 0 leaves it unchanged; the
        // day-rank test relies on that starting time being today.
        gift.time -= ago;
        backend.state.gifts.add(gift);
    }

    private State.User signIn() {
        State.User user = backend.state.createUser("me", "pw");
        AppTests.signIn(user);
        return user;
    }

    /** Runs the main looper until the screen's (first) list has rows (at most 5 s). */
    private static ListView await(Activity activity) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.findViewById(R.id.lv_live_list);
            // The adapter must report at least one row, so this wait can't observe an empty list;
            // on an empty list it fails after 5 s.
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                return list;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
