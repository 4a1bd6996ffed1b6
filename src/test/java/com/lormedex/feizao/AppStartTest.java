/*
 * Checks that Robolectric builds the app's own Application and that this instance ends up in
 * FeizaoApp.appContext. It also checks that the main screen reaches the resumed state after a full
 * start-up.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.activities.CalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FeizaoApp);
        assertSame(RuntimeEnvironment.getApplication(), FeizaoApp.appContext);
        // setup drives create, start, postCreate, resume and visible in order, so a crash in any
        // of them fails here.
        ActivityController<CalMainActivity> controller = Robolectric.buildActivity(CalMainActivity.class).setup();
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }
}
