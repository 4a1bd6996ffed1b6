/*
 * Gson fills start and end by name; a score s belongs here when start <= s < end, so 200 falls
 * outside [100, 200).
 */
package com.lormedex.feizao.live.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * 王座等级的分数区间 [start, end)
 */
public class CrownConfig {
    @SerializedName("start")
    public int start;
    @SerializedName("end")
    public int end;

    @Override
    public String toString() {
        return "CrownConfig{" + start + ", " + end + "}";
    }
}
