/*
 * Holds a manager's id, nickname and avatar url; uid is what a removal request sends.
 */
package com.lormedex.feizao.live.model;

/**
 * One manager (admin) of a room, as the room's managers list shows it.
 */
public class RoomManager {
    public String uid;
    public String nickname;
    public String headPic;
}
