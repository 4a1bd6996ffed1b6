/*
 * Drives a voice room from outside the app in Robolectric tests. A RoomMember instance is a second
 * user on a real WebSocket to the test backend's room server: it sends commands and waits for
 * pushed messages. The static helpers open or build the app's own room screens and view models.
 * Screens opened through openController stay in a static list until closeScreens leaves and tears
 * them down, so a test that opens one must call closeScreens before the backend stops.
 */
package com.lormedex.social.room;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.lormedex.social.activity.SocialRoomActivity;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** Another member of a room, on its own socket to the backend stand-in's room server. */
final class RoomMember extends WebSocketClient {
    /**
     * onMessage fills this from the socket's own thread and next drains it from the test thread,
     * so the blocking queue is what passes messages between the two.
     */
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    RoomMember(Backend backend, State.User user, String rid) throws InterruptedException {
        // The room id and user id go into the query unencoded, so neither may hold characters that
        // need escaping. connectBlocking waits for the handshake, so the member is in the room
        // before the constructor returns.
        super(URI.create("ws://127.0.0.1:" + Rooms.of(backend).socketPort() + "/room?rid=" + rid + "&uid=" + user.id));
        assertTrue(connectBlocking());
    }

    /** The room screens a test opened; statics outlive a test, so closeScreens ends them. */
    private static final List<ActivityController<SocialRoomActivity>> OPENED = new ArrayList<>();

    /** The app's user on the room screen, opened with the room id as its route opens it. */
    static SocialRoomActivity openScreen(String rid) {
        return openController(rid).get();
    }

    static ActivityController<SocialRoomActivity> openController(String rid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialRoomActivity.class).putExtra("EXTRA_RID", rid);
        // setup() runs create, start and resume, so the screen has already begun joining the room
        // when it is returned.
        ActivityController<SocialRoomActivity> screen = Robolectric.buildActivity(SocialRoomActivity.class, intent).setup();
        OPENED.add(screen);
        return screen;
    }

    /**
     * Ends the room screens the test opened, as when they are destroyed: left, finished, their view
     * models cleared (else they go on hearing the shared room socket in the next test).
     */
    static void closeScreens() {
        for (ActivityController<SocialRoomActivity> controller : OPENED) {
            SocialRoomActivity screen = controller.get();
            // Leaves the room while the activity is still alive. Clearing the store afterwards
            // ends the view model, so it stops reacting to the room.
            viewModel(screen).onRoomFinish();
            screen.finish();
            screen.getViewModelStore().clear();
        }
        OPENED.clear();
    }

    /** The view model the room screen made. */
    static SocialRoomViewModel viewModel(SocialRoomActivity screen) {
        // With no factory given, this returns the instance already held in the screen's store, so
        // the test and the screen share one view model.
        return new ViewModelProvider(screen).get(SocialRoomViewModel.class);
    }

    /** The app's user in room rid (as its owner or not) in activity: the room started, the screens shown. */
    static SocialRoomViewModel enter(FragmentActivity activity, String rid, boolean owner, Fragment... screens) {
        // The factory is used only if activity has no SocialRoomViewModel yet. A second call
        // returns the existing one, but initRoom still runs again.
        SocialRoomViewModel viewModel = new ViewModelProvider(activity, new SocialRoomViewModelFactory(rid, owner, null))
                .get(SocialRoomViewModel.class);
        viewModel.initRoom();
        if (screens.length > 0) {
            FragmentTransaction shown = activity.getSupportFragmentManager().beginTransaction();
            for (Fragment screen : screens) {
                shown.add(android.R.id.content, screen);
            }
            // commitNow adds the fragments synchronously, so their views exist when enter returns.
            shown.commitNow();
        }
        return viewModel;
    }

    void send(String cmd, String data) {
        // Neither part is escaped, so data must already be JSON text. For example, send("upMic",
        // "{\"position\":3}") sends {"cmd":"upMic","data":{"position":3}}.
        send("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
    }

    /** The next message containing {@code part}. */
    String next(String part) throws InterruptedException {
        // Polls every 100 ms for up to 5 seconds. Messages without part are taken off the queue
        // and dropped, so a later call never sees them, and callers must ask for messages in the
        // order they arrive.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String m = received.poll(100, TimeUnit.MILLISECONDS);
            if (m != null && m.contains(part)) {
                return m;
            }
        }
        throw new AssertionError("no " + part);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        received.add(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
