package com.lormedex.feizao.user.api;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.social.model.http.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import backend.State;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.network.response.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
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
        assertEquals("1", person.get().isAttention);
        assertEquals("1", person.get().fansNum);
    }

    @Test
    public void refusedCallReachesOnApiError() {
        AtomicReference<ApiException> error = new AtomicReference<>();
        AtomicReference<Object> success = new AtomicReference<>();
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
}
