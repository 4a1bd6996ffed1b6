/*
 * Checks RecordVoiceRepository end to end under Robolectric. It records into the app's "audio"
 * files directory, plays the file through the shadow MediaPlayer, uploads it to a per-test backend
 * as the signed-in user, and fetches voice templates from that backend. The callbacks are Kotlin
 * function types, hence the Unit.INSTANCE returns. Their results land in AtomicReferences that
 * AppTests.await waits on.
 */
package com.lormedex.feizao.sound.viewmodel;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.RecordVoiceTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import backend.State;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RecordVoiceRepositoryTest {
    private Backend backend;
    private State.User alice;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForTests();
        alice = backend.state.createUser("alice", "pw");
        // The upload is tied to the signed-in user, which the owner check in the first test
        // depends on.
        signIn(alice);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void recordedFilePlaysAndUploadsToTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordVoiceRepository repo = new RecordVoiceRepository(app);
        repo.startRecord();
        // Real time passes between start and stop, so the recorder has something to write before
        // it stops.
        Thread.sleep(300);
        repo.stopRecord();
        File[] files = app.getFileStreamPath("audio").listFiles();
        assertEquals(1, files.length);
        byte[] recorded = Files.readAllBytes(files[0].toPath());
        assertTrue(recorded.length > 44);

        // The shadow player only plays sources it knows. This registers the recorded path with a
        // 500 ms duration and no preparation delay, so advancing the looper by 1 s runs playback
        // to its end and fires the completion callback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[0].getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        boolean[] ended = new boolean[1];
        repo.startPlay(() -> {
            ended[0] = true;
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ended[0]);

        AtomicReference<AudioUrlsBean> urls = new AtomicReference<>();
        repo.upload(1, 3, u -> {
            urls.set(u);
            return Unit.INSTANCE;
        });
        await(urls);
        assertEquals(3, urls.get().time);
        // Only one audio is stored, so the first value is the upload.
        State.Audio stored = backend.state.audios.values().iterator().next();
        assertEquals(alice.id, stored.owner);
        assertArrayEquals(recorded, stored.data);
        // Fetching the returned URL must give back exactly the recorded bytes.
        assertArrayEquals(recorded, new URL(urls.get().url).openStream().readAllBytes());
        // The upload removes the local recording.
        assertFalse(files[0].exists());
    }

    @Test
    public void templatesComeFromTheBackend() {
        // One stored template must come back as one item carrying its text.
        backend.state.voiceTemplates.put("7", "hello there");
        AtomicReference<List<? extends RecordVoiceTemplate>> templates = new AtomicReference<>();
        new RecordVoiceRepository(RuntimeEnvironment.getApplication()).getTemplates(list -> {
            templates.set(list);
            return Unit.INSTANCE;
        });
        await(templates);
        assertEquals(1, templates.get().size());
        assertEquals("hello there", templates.get().get(0).content);
    }
}
