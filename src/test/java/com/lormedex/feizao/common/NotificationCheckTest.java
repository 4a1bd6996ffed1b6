/*
 * Checks NotificationDialogUtil.checkNotificationEnabled with push marked stopped and
 * notifications turned off: it must resume push and show a dialog whose right button opens the
 * app's notification settings.
 */
package com.lormedex.feizao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.NotificationDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class NotificationCheckTest {
    @Test
    public void resumesPushAndOffersTheSettingsWhenNotificationsAreOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commit writes synchronously, so the stopped flag is stored before the check runs.
        activity.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().putBoolean("stopped", true).commit();
        // Robolectric's notification manager now reports notifications as disabled, the case in
        // which the dialog is shown.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        NotificationDialogUtil.checkNotificationEnabled(activity);

        assertFalse(JPushInterface.isPushStopped(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The right button must start the system screen for this app's notification settings, read
        // back as the next started intent.
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
