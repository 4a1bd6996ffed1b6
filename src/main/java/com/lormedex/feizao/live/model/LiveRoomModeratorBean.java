/*
 * Holds the anchor's id, nickname and avatar url. Being Serializable, it can travel in a Bundle or
 * an Intent.
 */
package com.lormedex.feizao.live.model;

import java.io.Serializable;

/**
 * The anchor of a live room, as the room's chat page shows it.
 */
public class LiveRoomModeratorBean implements Serializable {
    public String uid;
    public String nickname;
    public String headPic;
}
