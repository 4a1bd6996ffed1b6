/*
 * Immutable EventBus payload: isFollow is true for a follow and false for an unfollow.
 */
package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus when this user follows or unfollows the room's anchor.
 */
public class SocialFollowHostEvent {
    public final boolean isFollow;

    public SocialFollowHostEvent(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
