/*
 * Immutable payload carrying only the uid of the user to invite to a seat.
 */
package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus to invite a room user to a mic seat.
 */
public class SocialInviteEvent {
    public final String uid;

    public SocialInviteEvent(String uid) {
        this.uid = uid;
    }
}
