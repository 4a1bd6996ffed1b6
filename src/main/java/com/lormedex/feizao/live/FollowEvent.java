/*
 * Both fields are final and set once in the constructor, so every subscriber sees the same
 * unchanging values.
 */
package com.lormedex.feizao.live;

/**
 * EventBus event: the current user followed (true) or unfollowed (false) the user uid.
 */
public class FollowEvent {
    public final boolean followed;
    public final String uid;

    public FollowEvent(boolean followed, String uid) {
        this.followed = followed;
        this.uid = uid;
    }
}
