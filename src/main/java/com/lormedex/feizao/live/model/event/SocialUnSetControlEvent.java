/*
 * Immutable payload whose only field is the ControlAdmin describing the user whose admin role
 * ends.
 */
package com.lormedex.feizao.live.model.event;

import com.lormedex.feizao.live.model.ControlAdmin;

/**
 * Posted on the EventBus to take a room user's admin role away.
 */
public class SocialUnSetControlEvent {
    public final ControlAdmin admin;

    public SocialUnSetControlEvent(ControlAdmin admin) {
        this.admin = admin;
    }
}
