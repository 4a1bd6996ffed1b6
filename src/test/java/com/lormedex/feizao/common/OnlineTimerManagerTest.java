/*
 * Runs OnlineTimerManager against a backend started for tests and its service endpoints. setUp
 * loads the server config until its socket address matches the backend's, signs a user in and
 * broadcasts the login change, then waits until the backend sees the user online. The tests check
 * one ping per 60 seconds of looper time, and that with the main screen stopped a pushed message
 * becomes a notification only after five minutes. tearDown signs out if still signed in, clears
 * the socket address and stops both servers.
 */
package com.lormedex.feizao.common;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginManager;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.common.push.LoginStatusReceiver;
import com.lormedex.feizao.common.push.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.Backend;
import backend.ServiceEndpoints;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimerManagerTest {
    private Backend backend;
    private ServiceEndpoints services;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        OnlineTimerManager.getInstance().disconnect(); // a socket an earlier test's app left open
        backend = Backend.startForTests();
        services = ServiceEndpoints.of(backend);
        // The empty callback ignores completion; the await below waits instead for the loaded
        // socket address to match the backend's.
        ServerConfig.load(() -> { });
        await(() -> services.socketAddress().equals(AppConfig.getInstance().os));
        user = backend.state.createUser("mia", "pw");
        // Signs in the way the sign-in screens do: session from the backend, flag set, broadcast.
        signIn(user);
        LoginManager.getInstance().setLoggedIn(true);
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers; the await that follows waits
        // for the backend to mark the user online.
        app.sendBroadcast(new Intent(LoginStatusReceiver.ACTION).setPackage(app.getPackageName()));
        await(() -> services.isOnline(user.id));
        sleep(300); // lets the app's side of the socket open too
    }

    /**
     * Reverses sign-in: clears the flag, sends the same broadcast and waits until the backend
     * marks the user offline.
     */
    private void signOut() {
        LoginManager.getInstance().setLoggedIn(false);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(LoginStatusReceiver.ACTION).setPackage(app.getPackageName()));
        await(() -> !services.isOnline(user.id));
    }

    @After
    public void tearDown() throws Exception {
        // Only signs out when a test left the user signed in, since signOut waits for the user to
        // go offline.
        if (LoginManager.getInstance().loggedIn) {
            signOut();
        }
        // os holds the socket address loaded in setUp; clearing it keeps the next test's await
        // from matching an address left from this one.
        AppConfig.getInstance().os = null;
        services.stop();
        backend.stop();
    }

    @Test
    public void signedInSocketPingsEveryMinuteAndSignOutCloses() {
        // Looper time advances in whole minutes, and each minute must yield exactly one more ping
        // at the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> services.pings(user.id) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> services.pings(user.id) == 2);
        signOut();
    }

    @Test
    public void inTheBackgroundAPolledMessageBecomesANotification() {
        services.push(user.id, "Room open", "Your friend is live", "https://example.invalid/r/1", "");
        Robolectric.buildActivity(CalMainActivity.class).setup().pause().stop();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Four minutes of looper time in the background give no notification; only the fifth
        // minute's poll posts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals("Room open", shadowOf(all.get(0)).getContentTitle());
        assertEquals("Your friend is live", shadowOf(all.get(0)).getContentText());
    }

    /**
     * An interruption becomes an assertion failure, so callers need no checked exception.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
