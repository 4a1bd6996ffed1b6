/*
 * Carries the affected user's uid and the new state: isFollow is true after a follow and false
 * after an unfollow. The fields are final and can also be read through the getters.
 */
package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus when this user follows or unfollows someone, so other screens keep in step.
 */
public class FollowStateEvent {
    public final String uid;
    public final boolean isFollow;

    public FollowStateEvent(String uid, boolean isFollow) {
        this.uid = uid;
        this.isFollow = isFollow;
    }

    public String getUid() {
        return uid;
    }

    public boolean isFollow() {
        return isFollow;
    }
}
