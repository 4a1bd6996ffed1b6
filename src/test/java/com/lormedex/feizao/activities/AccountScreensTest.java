/*
 * Drives the registration, sign-in, phone binding and message settings screens against a local
 * backend started fresh for every test. It checks both the screen state and what the backend
 * stored. setUp clears the cookie store and the login flag because they live in singletons that
 * outlast a test; without that, one test's session would carry into the next. Clicks are performed
 * directly, and await idles the main looper until asynchronous replies land.
 */
package com.lormedex.feizao.activities;

import static com.lormedex.feizao.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.CookieStore;
import com.gj.basemodule.prefs.UserPrefs;
import com.lormedex.feizao.AppTests;
import com.lormedex.feizao.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.State;

/** The account screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Serves as the user's mobile number, the number typed into the bind screen, and the key under
     * which the backend records the SMS code.
     */
    private static final String PHONE = "13800138000";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForTests();
        CookieStore.getInstance().clear();
        LoginManager.getInstance().setLoggedIn(false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newUserRegistersFromTheMainScreen() {
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        // The login button starts LoginActivity for a result, so the intent is taken from the main
        // screen's shadow and used to build the real screen.
        main.findViewById(R.id.tvMainLogin).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        login.findViewById(R.id.login_tv_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        Register2Activity register = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
        // The nickname is typed with spaces inside and around it; the stored nickname checked
        // below shows that registration removes them.
        type(register, R.id.register2_et_nickname, " 小 明 ");
        type(register, R.id.register2_et_password, "abc12345");
        // Picking the female row makes the backend store sex as 2.
        register.findViewById(R.id.register2_ll_female).performClick();
        register.findViewById(R.id.register2_btn_submit).performClick();
        // The screen finishes only after the backend's reply, so waiting for isFinishing waits for
        // the whole registration call.
        await(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The backend started with no users, so the first value is the one just registered.
        State.User user = backend.state.users.values().iterator().next();
        assertEquals("小明", user.nickname);
        assertEquals(2, user.sex);
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(user.id, UserInfoConfig.getInstance().id);
        // The registered id must also be saved as the alias in that private preferences file.
        assertEquals(user.id, RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        // Giving LoginActivity an OK result for the registration intent must make it finish too,
        // so the user does not land back on the login screen.
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrationRefusesShortNicknameAndWeakPassword() {
        Register2Activity register = Robolectric.buildActivity(Register2Activity.class).setup().get();
        register.findViewById(R.id.register2_ll_male).performClick();
        // A one-letter nickname is refused first, with the please_input_nickname toast, before the
        // password is looked at.
        type(register, R.id.register2_et_nickname, "a");
        type(register, R.id.register2_et_password, "abc12345");
        register.findViewById(R.id.register2_btn_submit).performClick();
        assertEquals(register.getString(R.string.please_input_nickname), ShadowToast.getTextOfLatestToast());

        type(register, R.id.register2_et_nickname, "小明");
        // A letters-only password is refused with password_new_rule_tip, while the same password
        // with digits passed in the other tests.
        type(register, R.id.register2_et_password, "abcdefgh");
        register.findViewById(R.id.register2_btn_submit).performClick();
        assertEquals(register.getString(R.string.password_new_rule_tip), ShadowToast.getTextOfLatestToast());
        // Neither refused submit may create a user at the backend.
        assertTrue(backend.state.users.isEmpty());
    }

    @Test
    public void signInWithPhoneAndPasswordOpensTheMainScreen() {
        State.User user = backend.state.createUser("bob", "abc12345");
        user.mobile = PHONE;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_mobile, PHONE);
        type(login, R.id.login_et_password, "abc12345");
        login.findViewById(R.id.login_btn_submit).performClick();
        await(login::isFinishing);

        // A successful sign-in starts CalMainActivity and finishes the login screen.
        assertEquals(CalMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals("bob", UserInfoConfig.getInstance().nickname);
    }

    @Test
    public void phoneIsBoundWithTheSmsCodeOnly() {
        State.User me = signIn();
        BindListener listener = new BindListener();
        EventBus.getDefault().register(listener);
        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class,
                new Intent().putExtra(PhoneBindActivity.EXTRA_IS_SKIP, false)).setup().get();
        type(bind, R.id.et_mobile_phone, PHONE);
        TextView getCode = bind.findViewById(R.id.btn_get_code);
        getCode.performClick();
        // After the tap the button shows a countdown from 60 and stays disabled while it runs.
        await(() -> getCode.getText().toString().contains("60"));
        assertFalse(getCode.isEnabled());
        // The code the backend sent is read from its state, so the test can type a wrong code
        // first and then the right one.
        String code = backend.state.smsCodes.get(PHONE);

        // Picks a wrong code that can never match the real one, whatever the real one is.
        type(bind, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btn_submit).performClick();
        // Waiting for the latest alert dialog to close means the backend has answered the wrong
        // code. The screen must stay open and the user's mobile must stay unset.
        await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(bind.isFinishing());
        assertNull(me.mobile);

        type(bind, R.id.et_verify_code, code);
        bind.findViewById(R.id.btn_submit).performClick();
        await(bind::isFinishing);
        // The listener is registered on the default bus, which outlives the test, so it is removed
        // before later tests run.
        EventBus.getDefault().unregister(listener);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(PHONE, me.mobile);
        assertEquals(PHONE, UserInfoConfig.getInstance().mobile);
        assertTrue(listener.bound);
    }

    @Test
    public void settingsSwitchFlipsOnlyAfterTheBackendAccepts() {
        State.User me = signIn();
        UserInfoConfig.getInstance().updateReceiveFollowMsg(true);
        MsgSettingsActivity settings = Robolectric.buildActivity(MsgSettingsActivity.class).setup().get();
        // The switch shows the opposite of receiveFollowMsg, so starting with follow messages on
        // opens the screen with it off.
        SwitchCompat noReminder = settings.findViewById(R.id.switch_follow_me);
        // The rows ignore a tap within a second of the previous one (any earlier test's included).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settings.findViewById(R.id.ry_follow_me).performClick();
        // Right after the tap the switch is still off. It turns on only once the backend accepts,
        // and then both the backend's user and UserInfoConfig hold false.
        assertFalse(noReminder.isChecked());
        await(noReminder::isChecked);
        assertFalse(me.receiveFollowMsg);
        assertFalse(UserInfoConfig.getInstance().receiveFollowMsg);

        // restricted_mode is read while the screen is created, so it is set only for the build and
        // reset straight afterwards. The rows below must still be hidden on that screen.
        UserPrefs.getInstance().put("restricted_mode", "true");
        settings = Robolectric.buildActivity(MsgSettingsActivity.class).setup().get();
        UserPrefs.getInstance().put("restricted_mode", "false");
        for (int row : new int[]{R.id.group_pk, R.id.group_rank, R.id.ry_private, R.id.ry_follow_me_base}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
    }

    @Test
    public void disturbSwitchRevertsWhenTheBackendRefuses() {
        // No user is signed in here, and the backend refuses the change. The switch flips at once
        // on the tap and must flip back when the refusal arrives.
        UserInfoConfig.getInstance().updateDisturb(false);
        MsgSettingsActivity settings = Robolectric.buildActivity(MsgSettingsActivity.class).setup().get();
        SwitchCompat disturb = settings.findViewById(R.id.switch_private);
        disturb.performClick();
        assertTrue(disturb.isChecked());
        await(() -> !disturb.isChecked());
    }

    /**
     * The Subscribe method is public because EventBus only delivers events to public subscriber
     * methods.
     */
    public static class BindListener {
        boolean bound;

        @Subscribe
        public void onBound(PhoneBindActivity.BindSuccessEvent event) {
            bound = true;
        }
    }

    /** A new user with a session, signed in the way the backend's login call does it. */
    private State.User signIn() {
        State.User user = backend.state.createUser("me", "abc12345");
        AppTests.signIn(user);
        return user;
    }

    /**
     * Sets the text directly, without key events, and assumes the view with that id is an
     * EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
