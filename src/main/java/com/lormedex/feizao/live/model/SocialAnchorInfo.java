/*
 * Models one mic seat in a social live room, filled from JSON by Gson through the serialized names
 * and extended with client-side flags such as lock, playing, talking and face animation state. Two
 * seats are equal and hash alike by mid alone, so copies of the same user's seat match even after
 * position or other fields change. generateEmptyBean builds a placeholder for an unoccupied
 * position, and clone builds a field-by-field copy that callers can change without touching the
 * original's primitive values.
 */
package com.lormedex.feizao.live.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * 麦位信息
 */
public class SocialAnchorInfo implements Cloneable {
    //麦上主播昵称
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("mid")
    public String mid;

    @SerializedName("modSex")
    public int modSex;

    //用戶头像
    @SerializedName("userHeadPic")
    public String headPic;
    //修改过的头像
    @SerializedName("modHeadPic")
    public String modHeadPic;

    //麦位位置编号
    @SerializedName("position")
    public int position;
    @SerializedName("earnCoin")
    public String earnCoin;

    @SerializedName("streamId")
    public String streamId;

    @SerializedName("totalScore")
    public int totalScore;

    /**
     * 本场人气榜标签
     */
    @SerializedName("totalRankType")
    public int totalRankType;

    /**
     * 当前麦上主播的性别
     */
    @SerializedName("sex")
    public int sex;
    /**
     * 麦位用户类型
     */
    @SerializedName("eType")
    public int eType;

    /**
     * 麦位是否开启麦克风
     */
    @SerializedName("isOpenVoice")
    public boolean isOpenVoice;

    /**
     * 是否管理员
     */
    @SerializedName(value = "isAdmin")
    public boolean isAdmin;
    /**
     * 是否自己
     */
    @SerializedName(value = "isOwner")
    public boolean isOwner;

    //是否锁麦
    public boolean isLock;
    /**
     * New instances start as playing. generateEmptyBean switches this off for placeholder seats.
     */
    public boolean isPlaying = true;

    public boolean isLast = false;

    public boolean isFirst = false;

    public boolean isOver = false;
    /**
     * 是否正在说话
     */
    public boolean isTalking;
    /**
     * 本房间不可以管理此麦位
     */
    public boolean disable;

    //麦位表情
    @Nullable
    public OnSendAnimFace face;
    //是否正在显示表情
    public boolean isFaceAnimRunning;

    //true为BOSS
    public boolean isBoss;

    public boolean isChangedPos;

    /**
     * Starts at -1 rather than 0 until a value is assigned.
     */
    public int crowLevel = -1;

    public String headBorder; // 用户头像框

    /**
     * Strings a comparison or display may touch are set to "" instead of null, and nickname,
     * streamId and headBorder stay null. For example, generateEmptyBean(3) gives position 3 and
     * mid "". Every placeholder therefore has mid "", and all placeholders are equal to one
     * another under equals.
     */
    public static SocialAnchorInfo generateEmptyBean(int pos) {
        SocialAnchorInfo emptySeat = new SocialAnchorInfo();
        emptySeat.position = pos;
        emptySeat.headPic = "";
        emptySeat.mid = "";
        emptySeat.earnCoin = "";
        emptySeat.isPlaying = false;
        emptySeat.isLock = false;
        return emptySeat;
    }

    /**
     * Compares only mid, so seats at positions 1 and 4 holding the same mid are equal. The
     * receiver's mid must be non-null, or mid.equals throws a NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SocialAnchorInfo that = (SocialAnchorInfo) o;
        return mid.equals(that.mid);
    }

    /**
     * Builds a new object and copies each field by hand instead of calling super.clone, so no
     * CloneNotSupportedException can arise. A field added to the class must also be added here, or
     * the copy keeps that field's default. Reference fields such as face and the strings are
     * shared with the original.
     */
    @NonNull
    @Override
    public SocialAnchorInfo clone() {
        SocialAnchorInfo clone = new SocialAnchorInfo();
        clone.nickname = nickname;
        clone.mid = mid;
        clone.modSex = modSex;

        clone.headPic = headPic;
        clone.modHeadPic = modHeadPic;

        clone.position = position;

        clone.earnCoin = earnCoin;

        clone.streamId = streamId;

        clone.totalScore = totalScore;

        clone.totalRankType = totalRankType;

        clone.sex = sex;

        clone.eType = eType;

        clone.isOpenVoice = isOpenVoice;
        clone.isLock = isLock;
        clone.isPlaying = isPlaying;
        clone.isLast = isLast;
        clone.isFirst = isFirst;
        clone.isOver = isOver;
        clone.isTalking = isTalking;
        clone.disable = disable;
        clone.face = face;
        clone.isFaceAnimRunning = isFaceAnimRunning;
        clone.isBoss = isBoss;
        clone.isChangedPos = isChangedPos;
        clone.crowLevel = crowLevel;
        clone.headBorder = headBorder;
        clone.isAdmin = isAdmin;
        clone.isOwner = isOwner;
        return clone;
    }

    /**
     * Matches equals by hashing mid alone, so seats work as keys in hash-based collections. Like
     * equals, it needs a non-null mid.
     */
    @Override
    public int hashCode() {
        return mid.hashCode();
    }

    /**
     * Prints only a few identifying fields, not the whole seat.
     */
    @Override
    public String toString() {
        return "麦上主播 {" +
                "nickname='" + nickname + '\'' +
                ", mid='" + mid + '\'' +
                ", position=" + position +
                ", totalRankType=" + totalRankType +
                ", isOpenVoice=" + isOpenVoice +
                ", isPlaying=" + isPlaying +
                '}';
    }
}
