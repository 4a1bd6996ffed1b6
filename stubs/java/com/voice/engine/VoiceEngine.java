package com.voice.engine;

/**
 * Stand-in for the voice engine SDK (the microphone and the room's audio: publishing one's own voice
 * from a mic seat, playing the room's voices through the speaker). A device: it only keeps the state
 * the view model sets, so the room runs without audio hardware.
 */
public final class VoiceEngine {
    private static final VoiceEngine INSTANCE = new VoiceEngine();

    private String roomId;
    private boolean publishing;
    private boolean micOn;
    private boolean speakerOn = true;

    public static VoiceEngine getInstance() {
        return INSTANCE;
    }

    /** Starts playing the voices of a room. */
    public synchronized void joinRoom(String roomId) {
        this.roomId = roomId;
    }

    public synchronized void leaveRoom() {
        stopPublish();
        roomId = null;
    }

    /** Sends one's own voice to the room (on a mic seat), the mic open. */
    public synchronized void startPublish() {
        publishing = true;
        micOn = true;
    }

    public synchronized void stopPublish() {
        publishing = false;
        micOn = false;
    }

    public synchronized void enableMic(boolean on) {
        micOn = on && publishing;
    }

    public synchronized void enableSpeaker(boolean on) {
        speakerOn = on;
    }

    public synchronized boolean isMicOn() {
        return micOn;
    }

    public synchronized boolean isSpeakerOn() {
        return speakerOn;
    }

    public synchronized boolean isPublishing() {
        return publishing;
    }

    public synchronized String getRoomId() {
        return roomId;
    }
}
