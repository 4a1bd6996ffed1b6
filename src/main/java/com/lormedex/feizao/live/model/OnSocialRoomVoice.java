/*
 * Names one seat by position and mid, which Gson reads from those keys.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 麦位禁麦 / 解除禁麦事件里的一项
 */
public class OnSocialRoomVoice {
    @SerializedName("position")
    public int position;
    @SerializedName("mid")
    public String mid;
}
