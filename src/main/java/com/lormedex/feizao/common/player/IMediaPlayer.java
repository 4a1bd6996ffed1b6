/*
 * A single-track audio player: play starts or resumes, pause and stop halt it, and the end of a
 * track is reported through the listener given to setEventListener.
 */
package com.lormedex.feizao.common.player;

/**
 * Plays one audio file at a time.
 */
public interface IMediaPlayer {
    /** Plays the file from its start, or resumes it when it was paused. */
    void play(String path);

    void pause();

    void stop();

    /** Frees the player; it can't be used afterwards. */
    void release();

    void setEventListener(DefaultEventListener listener);

    /** Playback events; override the ones wanted. */
    class DefaultEventListener {
        /** The file played to its end (or could not be played on). */
        public void onEnded() {
        }
    }
}
