/*
 * Tests GameActivity against a backend started for tests: the game page loads with its referer,
 * the screen orientation follows the game's direction, and calls on the page's gBridge object pay
 * coins, refresh the package or close the game. setUp builds the activity only to the created
 * state, and open sets the app's and the backend's coin balances before starting and resuming it.
 * page calls a bridge method by reflection on its own thread, and pageResult waits for the
 * activity to load the javascript URL carrying the JSON answer.
 */
package com.lormedex.feizao.live.activities;

import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.RxPackageAndRecharge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import backend.Backend;
import io.reactivex.observers.TestObserver;
import backend.State;

/** A game's page paying through its "gBridge" the way the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Prefix of the javascript URL through which the activity answers a pay request; the JSON
     * argument follows and a closing parenthesis ends it.
     */
    private static final String RESULT = "javascript:gameCoinPayResult(";
    private Backend backend;
    private State.User user;
    private ActivityController<GameActivity> controller;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForTests();
        user = backend.state.createUser("player", "pw");
        signIn(user);
        LiveGame game = new LiveGame();
        game.url = backend.baseUrl() + "/h5/game/1";
        game.referer = backend.baseUrl() + "/h5/";
        Intent intent = new Intent().putExtra(GameActivity.EXTRA_GAME, game);
        // Only create runs here, so each test can set coin balances before start and resume.
        controller = Robolectric.buildActivity(GameActivity.class, intent).create();
        web = shadowOf((WebView) controller.get().findViewById(R.id.web_view));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open(long appCoin, long serverCoin) {
        UserInfoConfig.getInstance().updateCoin(String.valueOf(appCoin));
        // Both balances are set before the activity resumes, so anything it reads on resume sees
        // them.
        user.coin = serverCoin;
        controller.start().resume();
    }

    /** Calls the bridge's method as the page does (on the page's thread, with the page's string). */
    private void page(String method, Object... args) throws Exception {
        Object bridge = web.getJavascriptInterface("gBridge");
        // Every declared method with that name is invoked, each on a new thread joined for up to
        // five seconds, because the page calls the bridge off the main thread.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                Thread call = new Thread(() -> {
                    try {
                        m.invoke(bridge, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
                call.start();
                call.join(5000);
            }
        }
        // Runs whatever the bridge posted to the main looper, such as showing the confirm dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject pageResult() throws Exception {
        // Up to 250 rounds of 20 ms, about five seconds, for the backend reply to make the
        // activity load the result URL.
        for (int i = 0; i < 250 && !String.valueOf(web.getLastLoadedUrl()).startsWith(RESULT); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(RESULT));
        // Strips the prefix and the trailing parenthesis; a loaded URL of the prefix, then
        // {"errno":0}, then ) leaves {"errno":0} to parse.
        return new JSONObject(url.substring(RESULT.length(), url.length() - 1));
    }

    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void loadsTheGameWithItsReferer() {
        assertEquals(backend.baseUrl() + "/h5/game/1", web.getLastLoadedUrl());
        assertEquals(backend.baseUrl() + "/h5/", web.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void locksTheScreenToTheGamesDirection() {
        // A game with no direction set locks the screen to portrait, while direction 2 below gives
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        LiveGame game = new LiveGame();
        game.url = backend.baseUrl() + "/h5/game/1";
        game.direction = 2;
        Intent intent = new Intent().putExtra(GameActivity.EXTRA_GAME, game);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                Robolectric.buildActivity(GameActivity.class, intent).create().get().getRequestedOrientation());
    }

    @Test
    public void confirmedPayPaysAtTheBackendAndAnswersThePage() throws Exception {
        open(500, 500);
        // The page passes its arguments as one query-style string; paying 120 out of 500 leaves
        // 380, in both the answer to the page and the backend user.
        page("gameCoinPay", "orderId=o1&coin=120");
        click(R.id.tv_dialog_right);
        JSONObject result = pageResult();
        assertEquals(0, result.getInt("errno"));
        assertEquals(380, result.getJSONObject("data").getLong("balance"));
        assertEquals(380, user.coin);
    }

    @Test
    public void cancelAnswersErrno100AndPaysNothing() throws Exception {
        open(500, 500);
        page("gameCoinPay", "orderId=o2&coin=120");
        // Cancelling answers errno 100, and the backend balance stays at 500.
        click(R.id.tv_dialog_left);
        assertEquals(100, pageResult().getInt("errno"));
        assertEquals(500, user.coin);
    }

    @Test
    public void notEnoughCoinsIsRefusedByTheBackendAndTheRefusalGoesToThePage() throws Exception {
        // With 50 coins both in the app and at the backend, no confirm dialog appears and the
        // backend's refusal reaches the page as errno 101.
        open(50, 50);
        page("gameCoinPay", "orderId=o3&coin=120");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(101, pageResult().getInt("errno"));
        assertEquals(50, user.coin);
    }

    @Test
    public void refreshPackageReachesTheRoom() throws Exception {
        // Subscribing before the bridge call ensures the emitted event is caught.
        TestObserver<RxPackageAndRecharge> room = RxPackageAndRecharge.toObservable().test();
        open(0, 0);
        page("refreshPackage");
        assertTrue(room.values().get(0).needRefreshPackage);
    }

    @Test
    public void closeWebFinishesTheGame() throws Exception {
        open(0, 0);
        // closeWeb must leave the activity finishing.
        page("closeWeb");
        assertTrue(controller.get().isFinishing());
    }
}
