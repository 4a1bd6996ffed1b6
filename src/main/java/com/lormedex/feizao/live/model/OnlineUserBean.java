/*
 * Holds an online user's id, nickname and avatar url, which Gson reads from the keys uid, nickname
 * and headPic.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user in a room's online list.
 */
public class OnlineUserBean {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
}
