/*
 * Checks that an app update whose download cannot connect reports the failure twice, as one posted
 * notification whose content text becomes the failure string and as a toast with the same string.
 */
package com.lormedex.feizao.common;

import static com.lormedex.feizao.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.lormedex.feizao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    @Test
    public void failedDownloadIsToldByNotificationAndToast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket at once leaves a
        // loopback port where nothing listens, so the download's connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        new AppUpdater(activity).startUpdate("http://127.0.0.1:" + closedPort + "/app.apk");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification already exists when startUpdate returns, before the download has
        // failed; the same first notification later carries the failure text.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The failure arrives asynchronously, so await polls until the latest toast shows the
        // failure string before the notification text is read.
        await(() -> activity.getString(R.string.a_update_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.a_update_download_failed),
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }
}
