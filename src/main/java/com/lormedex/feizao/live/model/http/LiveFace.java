/*
 * Gson-read face entry: id identifies it, name labels it and url points at its animation.
 */
package com.lormedex.feizao.live.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * A face (animated emoji) a seated user can show on the seat.
 */
public class LiveFace {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
}
