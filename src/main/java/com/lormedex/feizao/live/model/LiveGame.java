/*
 * Describes a room game. Gson reads it from JSON, and it passes between screens as a Parcelable.
 * writeToParcel and the parcel constructor must keep the same field order. widthHeight decides how
 * the page opens: 0 means full screen, and any other value is the dialog's width over its height.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A game the room's menus offer: an H5 page opened full screen (widthHeight 0) or in a dialog
 * whose width:height is widthHeight.
 */
public class LiveGame implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;
    /** Sent as the Referer header when the page loads. */
    @SerializedName("referer")
    public String referer;
    /** 2 = landscape. */
    @SerializedName("direction")
    public int direction;
    /** A third party's game (not set up as the app's own). */
    @SerializedName("isThird")
    public boolean isThird;
    /** Width / height of the half-screen dialog; 0 = full screen. */
    @SerializedName("widthHeight")
    public float widthHeight;

    /**
     * Gives Gson a no-argument constructor, which it uses before filling the fields.
     */
    public LiveGame() {
    }

    protected LiveGame(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        url = in.readString();
        referer = in.readString();
        direction = in.readInt();
        // isThird travels as one byte. Any non-zero byte reads as true, matching the 1 or 0 that
        // writeToParcel writes.
        isThird = in.readByte() != 0;
        // A ratio such as 0.75 means a dialog three units wide for every four high, so a width of
        // 300 gives a height of 400.
        widthHeight = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(referer);
        dest.writeInt(direction);
        dest.writeByte((byte) (isThird ? 1 : 0));
        dest.writeFloat(widthHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveGame> CREATOR = new Creator<LiveGame>() {
        @Override
        public LiveGame createFromParcel(Parcel in) {
            return new LiveGame(in);
        }

        @Override
        public LiveGame[] newArray(int size) {
            return new LiveGame[size];
        }
    };
}
