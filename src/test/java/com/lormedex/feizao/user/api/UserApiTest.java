/*
 * Calls UserApi against a backend started per test, with alice signed in and bob present, then
 * checks the decoded answers and the backend's state. The first three tests subscribe ApiObserver
 * subclasses to see which callback is reached by a success, a refused call and an unreachable
 * server. The rest go through answer, which turns an Observable into its first value or a test
 * failure. The helpers file and gift seed uploads and stored gifts, and results are read straight
 * from the State objects the backend holds.
 */
package com.lormedex.feizao.user.api;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.common.push.ServerConfig;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.social.model.http.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import backend.Rooms;
import backend.State;
import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    private final UserApi api = UserApi.getInstance();
    private Backend backend;
    private State.User alice;
    private State.User bob;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForTests();
        alice = backend.state.createUser("alice", "pw");
        bob = backend.state.createUser("bob", "pw");
        signIn(alice);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void followThenPersonSaysFollowed() {
        AtomicReference<Object> result = new AtomicReference<>();
        UserApi.getInstance().followUser(bob.id).subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                result.set(response);
            }
        });
        await(result);

        AtomicReference<Person> person = new AtomicReference<>();
        UserApi.getInstance().getPerson(bob.id).subscribe(new ApiObserver<Person>() {
            @Override
            public void onSuccess(Person p) {
                person.set(p);
            }
        });
        await(person);
        // Both fields come back as strings: bob is now followed by alice, and alice is his only
        // fan.
        assertEquals("1", person.get().isAttention);
        assertEquals("1", person.get().fansNum);
    }

    @Test
    public void refusedCallReachesOnApiError() {
        AtomicReference<ApiException> error = new AtomicReference<>();
        AtomicReference<Object> success = new AtomicReference<>();
        // Following oneself is refused. The backend answers 403 and onApiError receives it, while
        // onSuccess never runs and alice follows no one.
        UserApi.getInstance().followUser(alice.id).subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                success.set(response);
            }

            @Override
            protected boolean onApiError(ApiException e) {
                error.set(e);
                return true;
            }
        });
        await(error);
        assertEquals(403, error.get().getCode());
        assertEquals(null, success.get());
        assertTrue(alice.following.isEmpty());
    }

    @Test
    public void unreachableBackendReachesOnNetworkError() {
        // Stopping the backend first means the request can't connect, so the failure reaches
        // onNetworkError instead of an API error.
        backend.stop();
        AtomicReference<NetworkException> error = new AtomicReference<>();
        UserApi.getInstance().unfollowUser(bob.id).subscribe(new ApiObserver<ApiResponse>() {
            @Override
            protected boolean onNetworkError(NetworkException e) {
                error.set(e);
                return true;
            }
        });
        await(error);
    }

    @Test
    public void profileLocationIdsAlbumAndImagesAreKept() throws Exception {
        answer(api.reportLocation(30.5, 114.25));
        answer(api.editProfile("ally", 2, "Wuhan", "hi", file(7)));
        answer(api.submitIds(Arrays.asList(3, 4)));
        answer(api.submitIdsWithResult(Arrays.asList(5)));
        answer(api.uploadAlbum(file(8)));
        answer(api.uploadImage("m", "c", 1, file(9)));
        answer(api.uploadImage("m", "c", true, 1, file(9)));
        answer(api.getUserInfoLite(true, true));
        assertEquals(114.25, alice.longitude, 0);
        // ids holds only the last submission, [5], so a submit replaces earlier ids rather than
        // adding to them.
        assertEquals(Arrays.asList(5), alice.ids);
        // One string covers the four fields editProfile set: nickname, location, signature and sex
        // 2.
        assertEquals("ally Wuhan hi 2", alice.nickname + " " + alice.location + " " + alice.signature + " " + alice.sex);
        // The avatar URL serves the single byte 7 from the editProfile file; the album URL below
        // serves the 8 from uploadAlbum.
        assertArrayEquals(new byte[]{7}, new URL(alice.headPic).openStream().readAllBytes());
        assertArrayEquals(new byte[]{8}, new URL(answer(api.getAlbums(alice.id)).get(0).getUrl()).openStream().readAllBytes());
    }

    @Test
    public void followListsCountFollowsAndABlockDropsThem() {
        // Each follows the other, so alice has one followed user and one fan.
        bob.following.add(alice.id);
        alice.following.add(bob.id);
        assertEquals(1, answer(api.getUserList(0, alice.id)).size());
        assertEquals(1, answer(api.getFansList(0, alice.id)).size());
        // Blocking bob hides him from alice's fans and person lists. Removing the block brings him
        // back, so the follow itself outlives the block.
        answer(api.addBlack(bob.id));
        assertEquals(0, answer(api.getFansList(0, alice.id)).size() + answer(api.getPersonList(0)).size());
        answer(api.removeBlack(bob.id));
        assertEquals(1, answer(api.getPersonList(0)).size());
    }

    @Test
    public void searchFindsAnchorsByNickname() {
        // Type 2 makes bob an anchor for this search; "bo" matches part of his nickname and "zed"
        // matches no one.
        bob.type = 2;
        assertEquals(bob.id, answer(api.searchModerators(0, "bo")).get(0).uid);
        assertEquals(0, answer(api.searchModerators(0, "zed")).size());
        answer(api.getSearchModel());
    }

    @Test
    public void rankingsAndReceivedGiftsComeFromStoredGifts() {
        // Two stored gifts, 10 coins from bob to alice and 1 coin from alice to bob, give two
        // ranked users and one gift received by alice.
        gift(bob, alice, 10);
        gift(alice, bob, 1);
        assertEquals(2, answer(api.getRankUsers(3)).size());
        answer(api.getRankData());
        assertEquals(1, answer(api.getReceivedGifts(alice.id)).size());
        answer(api.getFriendGift(bob.id));
    }

    @Test
    public void videosAreKeptListedSharedAndRemoved() throws Exception {
        // A video reported as uploaded shows up in alice's list, and deleting it by id empties the
        // list again.
        answer(api.getVideoUploadSign(alice.id));
        answer(api.uploadVideoSuccess(alice.id, "v1", "v1.mp4", "v1.png"));
        assertEquals(1, answer(api.getVideoList(0, alice.id, 0)).size());
        answer(api.getVideoShareConfig("v1", 1));
        answer(api.appraiseVideo(file(4)));
        answer(api.deleteVideo("v1"));
        assertEquals(0, answer(api.getVideoList(0, alice.id, 0)).size());
    }

    @Test
    public void redeemCodeWatchHistoryAndConfigs() {
        backend.state.redeemCodes.put("C1", 100L);
        // Redeeming C1 credits its 100 coins to alice.
        answer(api.useRedeemCode("C1"));
        assertEquals(100, alice.coin);
        answer(api.sendPlainRequest());
        answer(api.getDynamicConfig());
        Rooms.of(backend).open(bob.id, "bob's");
        // Entering bob's room is a raw GET on the room-info URL. blockingFirst waits for it here,
        // so the visit is recorded before the history is read.
        BaseRequest enter = new BaseRequest();
        enter.url = ApiUrls.getUrl("/social/roomInfo") + "?rid=" + bob.id;
        ApiClient.getInstance().get(enter).blockingFirst();
        assertEquals(1, answer(api.getWatchHistory()).size());
        answer(api.clearWatchHistory());
        assertEquals(0, answer(api.getWatchHistory()).size());
    }

    @Test
    public void paymentsAreOrdersNeverPaid() {
        // None of these payment calls credits anything, so alice's coin stays 0.
        answer(api.certifyAlipay("result"));
        answer(api.getWechatPrepaidByOrder("R9"));
        answer(api.getWechatPrepaidByMoney("30"));
        answer(api.getYunzhiPay("30"));
        answer(api.getQQPrepaid("R9"));
        assertEquals(0, alice.coin);
    }

    @Test
    public void thirdPartyLoginSignsInTheBoundUserOrANewOne() {
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        // The server config is loaded and awaited before any login call.
        ServerConfig.load(() -> loaded.set(true));
        await(loaded);
        // qq-1 is bound to alice, so logging in with it later signs in alice whatever nickname is
        // passed. The unbound wx-1 creates carol, and alice, bob and carol make the 3 users.
        answer(api.bindAccount("qq-1", "token", "qq", "alice"));
        answer(api.thirdPartyLogin("token", "wx-1", null, "carol", 2));
        assertEquals("carol", answer(api.getUserInfoConfig()).nickname);
        answer(api.thirdPartyLogin("token", "qq-1", null, "other", 1));
        assertEquals(alice.id, answer(api.getUserInfoConfig()).id);
        assertEquals(3, backend.state.users.size());
    }

    /** The call's answer on the main looper; a failed call fails the test. */
    @SuppressWarnings("unchecked")
    private static <T> T answer(Observable<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        // The value and the error go into one reference; the type check below tells which one
        // arrived.
        call.subscribe(result::set, result::set);
        await(result);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    private static File file(int content) throws Exception {
        // Each upload is a temporary .png holding one byte, so a served file can be matched by
        // that byte.
        File file = File.createTempFile("upload", ".png");
        Files.write(file.toPath(), new byte[]{(byte) content});
        return file;
    }

    private void gift(State.User from, State.User to, long coin) {
        State.Gift gift = new State.Gift();
        gift.from = from.id;
        // to and rid are both the recipient, so the gift counts toward the recipient's rankings
        // and received list.
        gift.to = to.id;
        gift.rid = to.id;
        gift.giftId = "1";
        gift.coin = coin;
        backend.state.gifts.add(gift);
    }
}
