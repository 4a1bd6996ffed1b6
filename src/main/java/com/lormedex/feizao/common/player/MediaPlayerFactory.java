/*
 * Creates platform-backed players; each call returns a new, independent MediaPlayer.
 */
package com.lormedex.feizao.common.player;

import android.content.Context;

public final class MediaPlayerFactory {
    private MediaPlayerFactory() {
    }

    /** One player per caller; the context is not needed by the platform player. */
    public static MediaPlayer create(Context context) {
        return new MediaPlayer();
    }
}
