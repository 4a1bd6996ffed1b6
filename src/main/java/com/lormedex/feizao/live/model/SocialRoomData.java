/*
 * Bundles a voice room's entry data as Gson reads it. This is the room info, the anchors on the
 * seats, the background image url and the admins as ControlAdmin.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What entering a voice room loads: the room, who sits on which seat, its background and its admins.
 */
public class SocialRoomData {
    @SerializedName("room")
    public SocialLiveRoomInfoBean room;
    @SerializedName("anchors")
    public List<SocialAnchorInfo> anchors;
    @SerializedName("bgImg")
    public String bgImg;
    @SerializedName("controlAdmins")
    public List<ControlAdmin> controlAdmins;
}
