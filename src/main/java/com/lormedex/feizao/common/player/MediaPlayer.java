/*
 * Tracks whether the platform player is prepared and paused, so play can tell a resume from a new
 * start. play resets and prepares synchronously on the calling thread, pause and stop act only
 * when prepared, and completion clears paused so the next play starts the file again.
 */
package com.lormedex.feizao.common.player;

import android.util.Log;

import java.io.IOException;

/**
 * IMediaPlayer on the platform's android.media.MediaPlayer.
 */
public class MediaPlayer implements IMediaPlayer {
    private static final String TAG = "MediaPlayer";

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private DefaultEventListener listener;
    private String path;
    private boolean prepared;
    private boolean paused;

    /**
     * Package-private, so callers outside the package get a player through MediaPlayerFactory.
     */
    MediaPlayer() {
        player.setOnCompletionListener(mp -> {
            paused = false;
            if (listener != null) {
                listener.onEnded();
            }
        });
    }

    @Override
    public void play(String path) {
        // Example: play("a"), pause(), play("a") resumes where it stopped; play("b") instead, or
        // play("a") after the track ended, starts from the beginning.
        if (prepared && paused && path.equals(this.path)) {
            paused = false;
            player.start();
            return;
        }
        try {
            player.reset();
            prepared = false;
            paused = false;
            this.path = path;
            player.setDataSource(path);
            player.prepare();
            prepared = true;
            player.start();
        } catch (IOException | RuntimeException e) {
            // After a failure prepared stays false, so pause and stop do nothing until a later
            // play succeeds.
            Log.w(TAG, "can't play " + path, e);
        }
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    @Override
    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
            paused = false;
        }
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public void setEventListener(DefaultEventListener listener) {
        this.listener = listener;
    }
}
