/*
 * Immutable payload; receivers read roomInfo plus two flags that tell who posted the change and
 * where it came from.
 */
package com.lormedex.feizao.live.model.event;

import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;

/**
 * Posted on the EventBus when the room's info (name, welcome word, list visibility) changed.
 */
public class SocialRoomInfoEvent {
    /**
     * Holds the bean reference as passed, with no copy, so later edits to that bean show through
     * the event.
     */
    public final SocialLiveRoomInfoBean roomInfo;
    /** Whether the poster is a seated member (not a guest). */
    public final boolean isMember;
    /** Whether the change came from the room socket rather than from this user's edit. */
    public final boolean fromSocket;

    public SocialRoomInfoEvent(SocialLiveRoomInfoBean roomInfo, boolean isMember, boolean fromSocket) {
        this.roomInfo = roomInfo;
        this.isMember = isMember;
        this.fromSocket = fromSocket;
    }
}
