/*
 * Holds one admin of a room. Gson reads it from JSON through the SerializedName keys, and it
 * passes between screens as a Parcelable. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR is what the platform uses to rebuild it.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 房间管理员
 */
public class ControlAdmin implements Parcelable {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("level")
    public int level;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("moderatorLevel")
    public int moderatorLevel;

    /**
     * Leaves moderatorLevel at 0; only Gson or a parcel sets that field.
     */
    public ControlAdmin(String uid, String nickname, int level, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.level = level;
        this.headPic = headPic;
    }

    /**
     * The read order uid, nickname, level, headPic, moderatorLevel must match writeToParcel.
     * Changing one method without the other shifts every later field.
     */
    protected ControlAdmin(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        level = in.readInt();
        headPic = in.readString();
        moderatorLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeInt(level);
        dest.writeString(headPic);
        dest.writeInt(moderatorLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ControlAdmin> CREATOR = new Creator<ControlAdmin>() {
        @Override
        public ControlAdmin createFromParcel(Parcel in) {
            return new ControlAdmin(in);
        }

        @Override
        public ControlAdmin[] newArray(int size) {
            return new ControlAdmin[size];
        }
    };
}
