/*
 * Lightweight room summary passed between Android components as a Parcelable. create fills the
 * main fields, getters and setters expose them, and writeToParcel and the Parcel constructor
 * flatten and rebuild the object. Those two must keep the same field order and types, because
 * Parcel reads are positional and a mismatch shifts every later value.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SocialRoomSimpleBean implements Parcelable {

    /**
     * 房间号。
     */
    private String roomId;

    /**
     * Leaves controlAdmins and roomStar null. Callers set them afterwards through their setters.
     */
    public static SocialRoomSimpleBean create(String roomId, String roomName, String roomAvatar, String roomWelcomeWord, boolean listShow) {
        SocialRoomSimpleBean socialRoomSimpleBean = new SocialRoomSimpleBean();
        socialRoomSimpleBean.roomName = roomName;
        socialRoomSimpleBean.roomAvatar = roomAvatar;
        socialRoomSimpleBean.roomWelcomeWord = roomWelcomeWord;
        socialRoomSimpleBean.roomId = roomId;
        socialRoomSimpleBean.listShow = listShow;
        return socialRoomSimpleBean;
    }

    public String getRoomStar() {
        return roomStar;
    }

    public void setRoomStar(String roomStar) {
        this.roomStar = roomStar;
    }

    /**
     * 家族星计划等级
     */
    private String roomStar;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    private String roomName;//房间名
    private String roomAvatar;//房间图片
    private String roomWelcomeWord;//房间欢迎语
    /**
     * Written with writeTypedList and read with ControlAdmin.CREATOR, so ControlAdmin must itself
     * be Parcelable.
     */
    private List<ControlAdmin> controlAdmins;

    public String getRoomAvatar() {
        return roomAvatar;
    }

    public void setRoomAvatar(String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }

    public String getRoomWelcomeWord() {
        return roomWelcomeWord;
    }

    public void setRoomWelcomeWord(String roomWelcomeWord) {
        this.roomWelcomeWord = roomWelcomeWord;
    }

    public List<ControlAdmin> getControlAdmins() {
        return controlAdmins;
    }

    public boolean getListShow() {
        return listShow;
    }

    public void setListShow(boolean listShow) {
        this.listShow = listShow;
    }

    private boolean listShow;

    public void setControlAdmins(List<ControlAdmin> controlAdmins) {
        this.controlAdmins = controlAdmins;
    }

    /**
     * Leaves every reference field null and listShow false. create relies on it.
     */
    public SocialRoomSimpleBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Write order is roomName, roomAvatar, roomWelcomeWord, roomId, listShow, controlAdmins,
     * roomStar. A new field must be added at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomName);
        dest.writeString(this.roomAvatar);
        dest.writeString(this.roomWelcomeWord);
        dest.writeString(this.roomId);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any non-zero
        // value.
        dest.writeByte(this.listShow ? (byte) 1 : (byte) 0);
        // A null list is written as a count of -1, and createTypedArrayList turns that back into
        // null, so null survives the round trip.
        dest.writeTypedList(this.controlAdmins);
        dest.writeString(this.roomStar);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. It is protected, so outside code
     * rebuilds instances through CREATOR.
     */
    protected SocialRoomSimpleBean(Parcel in) {
        this.roomName = in.readString();
        this.roomAvatar = in.readString();
        this.roomWelcomeWord = in.readString();
        this.roomId = in.readString();
        this.listShow = in.readByte() != 0;
        this.controlAdmins = in.createTypedArrayList(ControlAdmin.CREATOR);
        this.roomStar = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this public static field by the name CREATOR to
     * recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<SocialRoomSimpleBean> CREATOR = new Parcelable.Creator<SocialRoomSimpleBean>() {
        @Override
        public SocialRoomSimpleBean createFromParcel(Parcel source) {
            return new SocialRoomSimpleBean(source);
        }

        @Override
        public SocialRoomSimpleBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the framework to
            // populate.
            return new SocialRoomSimpleBean[size];
        }
    };
}
