/*
 * Static helpers for the tests that talk to a local backend: signing in, repointing the router's
 * context, and running the main looper until a condition holds. They assume the test has already
 * started a backend.
 */
package com.lormedex.feizao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.api.ApiUrls;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.State;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;

/** What the tests against the backend stand-in share. */
public final class AppTests {
    private AppTests() {
    }

    /** The app's session (cookie) signs in as user at the backend stand-in. */
    public static void signIn(State.User user) {
        BaseRequest login = new BaseRequest();
        // The login goes through the app's own ApiClient, so the session cookie ends up where the
        // app's later requests read it.
        login.url = ApiUrls.getUrl("/user/login") + "?uid=" + user.id + "&password=" + user.password;
        // blockingFirst waits for the reply, so the session is set before signIn returns, and a
        // failed call throws here.
        ApiClient.getInstance().get(login).blockingFirst();
    }

    /**
     * ARouter is set up once per JVM with the first test's Application and starts screens from it;
     * each test has its own Application, so the route context is pointed at this one.
     */
    public static void routeFromThisTestsApp() throws ReflectiveOperationException {
        // The field is static, so set is given null as its target object.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        // The condition is tested first, so one that already holds returns without idling. After
        // each idle the deadline is checked before the condition is tested again.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives background threads, such as network callbacks, time to
                // post their results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until ref holds a value (at most 10 s). */
    public static void await(AtomicReference<?> ref) {
        await(() -> ref.get() != null);
    }
}
