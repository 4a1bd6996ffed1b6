/*
 * Checks that EffectFileDownloader, pointed at a port with no listener, calls onFailure with the
 * url and the retry count it was given, removes a file already at the target path and keeps that
 * file's directory. The callback writes into a shared array that the test polls.
 */
package com.lormedex.feizao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.effectloader.api.DownloadCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class EffectFileDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void failedDownloadReportsUrlAndRetryCountAndLeavesNoOldFile() throws Exception {
        File old = tmp.newFile("old.bin");
        File target = new File(tmp.getRoot(), "effects/gift/1.bin");
        // The target's parent directory does not exist yet, so the first rename fails and the
        // second branch creates the directories and renames again; either way an old file sits at
        // the target.
        assertTrue(old.renameTo(target) || target.getParentFile().mkdirs() && old.renameTo(target));
        int closedPort;
        // A port freed right after binding gives a loopback url whose connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/effect.bin";
        // Slot 0 holds the throwable, or a success message so a wrong outcome shows in the
        // assertion text; slots 1 and 2 hold the failed url and the retry count.
        final Object[] failure = new Object[3];
        new EffectFileDownloader().download(url, target.getPath(), new DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                failure[0] = "success " + path;
            }

            @Override
            public void onFailure(Throwable e, String failedUrl, int retry) {
                failure[0] = e;
                failure[1] = failedUrl;
                failure[2] = retry;
            }
        }, 2);
        // Polls for up to 100 rounds of 50 ms, about five seconds, running main-looper tasks each
        // round in case the callback is posted there.
        for (int i = 0; i < 100 && failure[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(failure[0]);
        assertTrue(String.valueOf(failure[0]), failure[0] instanceof Throwable);
        assertEquals(url, failure[1]);
        assertEquals(2, failure[2]);
        // The old file is gone while its parent directory remains.
        assertFalse(target.exists());
        assertTrue(target.getParentFile().isDirectory());
    }
}
