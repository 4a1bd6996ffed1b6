/*
 * Drives the main screen against a backend started for tests to check the daily sign dialog. It
 * must not appear while signed out, must appear once after sign-in when the screen resumes, and
 * must not be shown again by a second main screen the same day. Clicking its button must record
 * the sign and mark a day. setUp creates the user and resets the last auto-show time so each run
 * starts as if the dialog was never shown; tearDown clears showSign and stops the backend.
 */
package com.lormedex.feizao.common;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.social.dialog.DailySignDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class DailySignCheckerTest {
    private Backend backend;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForTests();
        user = backend.state.createUser("lea", "pw");
        // A last auto-show time of 0 lies long before today, so the once-a-day check lets the
        // dialog through.
        UserInfoConfig.getInstance().updateLastAutoShowLiveSignTime(0);
    }

    @After
    public void tearDown() {
        // showSign lives in the shared AppConfig singleton and outlives the test, so it is reset
        // to false for later tests.
        AppConfig.getInstance().showSign = false;
        backend.stop();
    }

    /**
     * Counts the DailySignDialog instances among all dialogs Robolectric has recorded as shown in
     * this test, so a second show would raise the count.
     */
    private static int signDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DailySignDialog) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void mainScreenShowsTheSignDialogAfterSignInOnceADayAndSigningMarksToday() {
        LoginManager.getInstance().setLoggedIn(false);
        ActivityController<CalMainActivity> main = Robolectric.buildActivity(CalMainActivity.class).setup();
        // Runs all pending main-looper work so any dialog the signed-out start would post has been
        // shown before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, signDialogs());
        // Both the backend session and the local logged-in flag are set, then the pause and resume
        // make the screen check again.
        signIn(user);
        LoginManager.getInstance().setLoggedIn(true);
        main.pause().resume();
        await(() -> signDialogs() == 1);
        // A second main screen the same day; the half-second wait gives any asynchronous check
        // time to show a dialog before the count is read again.
        Robolectric.buildActivity(CalMainActivity.class).setup();
        long until = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > until);
        assertEquals(1, signDialogs());

        // Exactly one sign dialog was shown, so the latest dialog is that one.
        DailySignDialog dialog = (DailySignDialog) ShadowDialog.getLatestDialog();
        LinearLayout days = dialog.findViewById(R.id.sign_days);
        assertEquals(7, days.getChildCount());
        Button sign = dialog.findViewById(R.id.sign_button);
        assertTrue(sign.isEnabled());
        sign.performClick();
        // Signing completes asynchronously, so await waits until the button is disabled and shows
        // the done text.
        await(() -> !sign.isEnabled() && sign.getText().toString().equals(dialog.getContext().getString(R.string.daily_sign_done)));
        boolean todayMarked = false;
        for (int i = 0; i < days.getChildCount(); i++) {
            // Today's cell is marked by text ending in a check mark, and today may be any of the
            // seven cells, so all are scanned.
            todayMarked |= ((TextView) days.getChildAt(i)).getText().toString().endsWith("✓");
        }
        assertTrue(todayMarked);
    }
}
