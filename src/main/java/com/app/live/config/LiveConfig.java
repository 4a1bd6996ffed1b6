/*
 * Process-wide holder of the current room's status, created eagerly; screens read and write its
 * field directly.
 */
package com.app.live.config;

/**
 * State of the live room the user is in, shared by its screens.
 */
public class LiveConfig {
    /** The room is live (its room info loaded as playing). */
    public static final int STATUS_LIVE = 8;

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final LiveConfig INSTANCE = new LiveConfig();

    /** STATUS_LIVE while the current room is live, 0 otherwise. */
    public int roomStatus;

    public static LiveConfig getInstance() {
        return INSTANCE;
    }
}
