/*
 * Holds the voice room owner's id, nickname and avatar url, which Gson fills from the keys id,
 * nickname and headPic.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 语音房的房主
 */
public class ModeratorHostBean {
    @SerializedName("id")
    public String id;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
}
