/*
 * All four values are final and set once at posting. A receiver checks position against -1 before
 * treating the user as seated; for example, 3 means the user holds seat 3.
 */
package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus to manage a room user: the seat they hold (-1 when none), the chat ban
 * wanted, and whether the manager may invite to seats.
 */
public class ShowSocialManageAnchorEvent {
    public final String uid;
    public final int position;
    public final boolean isBan;
    public final boolean isCanInviteMic;

    public ShowSocialManageAnchorEvent(String uid, int position, boolean isBan, boolean isCanInviteMic) {
        this.uid = uid;
        this.position = position;
        this.isBan = isBan;
        this.isCanInviteMic = isCanInviteMic;
    }
}
