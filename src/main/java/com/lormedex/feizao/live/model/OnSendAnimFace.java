/*
 * Names the seat by position and mid and the face by faceId, as Gson reads them from those keys.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 麦位表情：某个麦位上的人发出的表情
 */
public class OnSendAnimFace {
    @SerializedName("position")
    public int position;
    @SerializedName("mid")
    public String mid;
    @SerializedName("faceId")
    public String faceId;
}
