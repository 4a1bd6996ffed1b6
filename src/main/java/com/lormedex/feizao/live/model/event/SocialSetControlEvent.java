/*
 * Immutable payload whose only field is the ControlAdmin describing the user to promote to admin.
 */
package com.lormedex.feizao.live.model.event;

import com.lormedex.feizao.live.model.ControlAdmin;

/**
 * Posted on the EventBus to make a room user an admin.
 */
public class SocialSetControlEvent {
    public final ControlAdmin admin;

    public SocialSetControlEvent(ControlAdmin admin) {
        this.admin = admin;
    }
}
