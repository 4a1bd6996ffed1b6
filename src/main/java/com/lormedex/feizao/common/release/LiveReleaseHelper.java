/*
 * Ends the app-wide live session after a room's screen closes: the session id is cleared first,
 * then the session is deactivated.
 */
package com.lormedex.feizao.common.release;

import com.lormedex.feizao.live.LiveSession;

/**
 * Drops what a live room kept app-wide once its screen is gone: the live session.
 */
public final class LiveReleaseHelper {
    private LiveReleaseHelper() {
    }

    public static void release() {
        LiveSession.clearSessionId();
        LiveSession.deactivate();
    }
}
