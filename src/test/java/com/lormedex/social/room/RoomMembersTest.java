package com.lormedex.social.room;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** Managing the members of a voice room: mute, kick, seat invitations, through the room socket. */
@RunWith(RobolectricTestRunner.class)
public class RoomMembersTest {
    private Backend backend;
    private State.User me;
    private State.User other;
    private SocialRoomViewModel viewModel;

    @Before
    public void start() throws Exception {
        backend = Backend.startForTests();
        me = backend.state.createUser("Me", "pw");
        other = backend.state.createUser("Other", "pw");
        UserInfoConfig.getInstance().id = me.id;
    }

    @After
    public void stop() {
        viewModel.onRoomFinish();
        backend.stop();
    }

    private void enter(String rid, boolean owner) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        viewModel = new ViewModelProvider(activity, new SocialRoomViewModelFactory(rid, owner, null)).get(SocialRoomViewModel.class);
        viewModel.initRoom();
        await(() -> viewModel.getOwnerId().getValue() != null);
    }

    @Test
    public void ownerMutesASeatedGuestForEveryone() throws Exception {
        String rid = Rooms.of(backend).open(me.id, "Mine");
        enter(rid, true);
        Member guest = new Member(other, rid);
        guest.send("upMic", "{\"position\":3}");
        await(() -> viewModel.getAnchorsData().getGuest(3).isPlaying);

        viewModel.setMicState(other.id, 3, false);
        guest.next("onSocialCloseVoice");
        await(() -> !viewModel.getAnchorsData().getGuest(3).isOpenVoice);
        guest.close();
    }

    @Test
    public void invitedUserWhoAcceptsIsSeated() throws Exception {
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid, false);
        Member host = new Member(other, rid);
        host.send("inviteMic", "{\"uid\":\"" + me.id + "\"}");
        await(() -> viewModel.getInviteIdLiveData().getValue() != null);

        viewModel.setAudioPermission(viewModel.getInviteIdLiveData().getValue(), true);
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        host.next("\"mid\":\"" + me.id + "\"");
        host.close();
    }

    @Test
    public void kickedMemberLeavesTheRoom() throws Exception {
        String rid = Rooms.of(backend).open(other.id, "Theirs");
        enter(rid, false);
        viewModel.onIdleSeatClick(2);
        await(() -> viewModel.getRole() == SocialRoomRole.Guest);
        Member host = new Member(other, rid);
        host.send("tiUser", "{\"uid\":\"" + me.id + "\"}");
        await(() -> Boolean.TRUE.equals(viewModel.finishRoomLiveData().getValue()));
        viewModel.onRoomFinish();
        host.next("\"position\":2,\"mid\":\"\"");
        host.close();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Another member of the room, on its own socket. */
    final class Member extends WebSocketClient {
        private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

        Member(State.User user, String rid) throws InterruptedException {
            super(URI.create("ws://127.0.0.1:" + Rooms.of(backend).socketPort() + "/room?rid=" + rid + "&uid=" + user.id));
            assertTrue(connectBlocking());
        }

        void send(String cmd, String data) {
            send("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
        }

        String next(String part) throws InterruptedException {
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
}
