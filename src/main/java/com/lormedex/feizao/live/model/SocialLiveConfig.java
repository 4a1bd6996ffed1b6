/*
 * Holds a social room's configuration as decoded from JSON, adding greeting and leave messages,
 * share settings, audio tags and type codes to BaseRoomConfig. The int constants give the values
 * expected in socialType and in lastAudioType, where AUDIO_NONE marks that no audio type is set.
 */
package com.lormedex.feizao.live.model;

import com.lormedex.feizao.model.AudioTag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 社交房间配置信息
 */
public class SocialLiveConfig extends BaseRoomConfig {

    /**
     * Static, so one value is shared by every instance, unlike the instance fields leaveRoomMsg
     * and closeConnMsg below.
     */
    @Deprecated
    public static String sLeaveRoomMsg;

    @Deprecated
    public static String sCloseConnMsg;

    /**
     * 无音频类型
     */
    public static final int AUDIO_NONE = -1;

    /**
     * 娱乐模式
     */
    public static final int AUDIO_FUN = 1;

    /**
     * 游戏模式
     */
    public static final int AUDIO_GAME = 0;

    /**
     * 连麦视频直播
     */
    public static final int SOCIAL_LIVE_VIDEO = 1;

    /**
     * 音频直播
     */
    public static final int SOCIAL_LIVE_AUDIO = 2;

    /**
     * Nested share block read from the "share" JSON object. isShowShare is false when the key is
     * absent.
     */
    public static class Share {
        @SerializedName("shareUrl")
        public String shareUrl;
        @SerializedName("sharePic")
        public String sharePic;
        @SerializedName("shareTitle")
        public String shareTitle;
        @SerializedName("shareContent")
        public String shareContent;
        @SerializedName("isShowShare")
        public boolean isShowShare;
    }

    @SerializedName("closeConnMsg")
    public String closeConnMsg;

    @SerializedName("roomAct")
    public int roomAct;

    /**
     * The Java field name differs from the JSON key "welcomeMsg", so code must use welcomeWords.
     */
    @SerializedName("welcomeMsg")
    public String welcomeWords; // 直播间的欢迎语
    /**
     * 社交类型，见 SOCIAL_LIVE_VIDEO / SOCIAL_LIVE_AUDIO
     */
    @SerializedName("socialType")
    public int socialType;

    @SerializedName(value = "roomNotice")
    public String roomNotice;

    @SerializedName(value = "leaveRoomMsg")
    public String leaveRoomMsg;

    @SerializedName("isPaoPao")
    public boolean isPaoPao;

    /**
     * 背景图
     */
    @SerializedName("bgImg")
    public String bgImg;
    /**
     * 上一次选中的标签
     */
    @SerializedName("lastTagId")
    public String lastTagId;
    /**
     * 上一次的音频类型：游戏或娱乐
     */
    @SerializedName("lastAudioType")
    public int lastAudioType;
    /**
     * 社交房间标签
     */
    @SerializedName("tags")
    public List<AudioTag> tags;

    /**
     * Null when the JSON carries no "share" object.
     */
    @SerializedName("share")
    public Share share;

    @SerializedName("funRoom")
    public boolean funRoom;

    @SerializedName("announcement")
    public String announcement;

    public LiveSocialRoomInfoMessageBean messages;
}
