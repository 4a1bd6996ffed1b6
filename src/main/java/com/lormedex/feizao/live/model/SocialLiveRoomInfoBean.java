/*
 * Carries the data needed to enter a social room, decoded from JSON, and chooses which message
 * server to connect to. getTargetDomain and resetTargetDomain share one stored choice under the
 * key "domain" in a private SharedPreferences file, so the choice lasts across calls and
 * instances. getTargetDomain reads that choice or seeds it, and resetTargetDomain overwrites it
 * with a different list entry, so the next getTargetDomain call returns the alternate server.
 */
package com.lormedex.feizao.live.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.live.model.http.CrownConfig;
import com.lormedex.feizao.live.model.http.LiveFace;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SocialLiveRoomInfoBean {
    public static final int PLAYING = 1;
    /**
     * Static and not final, so it is one mutable flag shared by all instances. It starts true.
     */
    public static  boolean SOCIAL_FIRST_PING = true;

    @SerializedName("id")
    public String id;
    @SerializedName("image")
    public String image;
    @SerializedName("streamId")
    public String streamId;
    @SerializedName("userType")
    public int userType;
    @SerializedName("videoPlayUrl")
    public String videoPlayUrl;
    @SerializedName("videoPlayFlv")
    public String videoPlayFlv;
    @SerializedName("flowerIp")
    public String flowerIp;
    @SerializedName("flowerPort")
    public int flowerPort;
    @SerializedName("pullPre")
    public String pullPre;
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("playedTime")
    public int playedTime;
    @SerializedName("welcomeMsg")
    public String welcomeMsg;
    @SerializedName("roomNotice")
    public String roomNotice;
    /**
     * An int code, not a boolean.
     */
    @SerializedName("isPlaying")
    public int isPlaying;

    @SerializedName("onlineUserList")
    public ArrayList<OnlineUserBean> onlineUserList;

    @SerializedName("level")
    public int level;

    @SerializedName("moderatorHost")
    public ModeratorHostBean moderatorHost;

    @SerializedName("tag")
    public String tag;

    @SerializedName("oln")
    public String oln;

    @SerializedName("onlineNum")
    public int onlineNum;

    @SerializedName("showOlU")
    public boolean showOlU;

    /**
     * Boxed, so it stays null when the JSON omits the key. Unboxing it without a null check would
     * throw.
     */
    @SerializedName("bossPos")
    public Boolean bossPos;

    @SerializedName("selectOption")
    public List<Integer> selectOption;

    @SerializedName("isPk")
    public boolean isPK;

    @SerializedName("msgIp")
    public String msgIp;

    @SerializedName("msgPort")
    public int msgPort;

    @SerializedName("applyConnectNum")
    public int applyConnectNum;

    @SerializedName("applyUserHeadPic")
    public String applyUserHeadPic;

    @SerializedName("locPos")
    public List<Integer> locPos;

    @SerializedName("isApplicant")
    public boolean isApplicant;

    @SerializedName("isControlAdmin")
    public boolean isControlAdmin;

    @SerializedName("socialType")
    public int socialType;
    /**
     * 消息服务器地址列表
     */
    @SerializedName("msgIps")
    public List<String> msgIps;
    /**
     * 麦位表情配置
     */
    @SerializedName("faces")
    public List<LiveFace> faces;
    //房间直播进度
    @SerializedName("roomLiveProgress")
    public int roomLiveProgress;

    /**
     * 王座等级
     */
    @SerializedName(value = "crownConfig")
    public List<CrownConfig> crownConfig;

    @SerializedName("listShow")
    public boolean listShow;

    /**
     * 语音房倒计时
     */
    @SerializedName("socialDuration")
    public int socialDuration;

    @SerializedName("announcement")
    public String announcement;

    /** The room's star figure (gifts received) and whether it shows ("0" = hidden). */
    @SerializedName("roomStar")
    public String roomStar;

    @SerializedName("starFlag")
    public String starFlag;

    /**
     * 返回保存的消息服务器地址（仍在列表中时），否则取列表首项或 msgIp
     */
    public String getTargetDomain() {
        // The preference file is named after this class and opened in private mode. Both domain
        // methods use the same file and key.
        SharedPreferences p = FeizaoApp.appContext.getSharedPreferences("SocialLiveRoomInfoBean", Context.MODE_PRIVATE);
        // An empty default means no server has been stored yet.
        String domain = p.getString("domain", "");
        // A saved address is reused only while it still appears in the current msgIps. A null list
        // forces the fallback even when an address is saved.
        if (!domain.isEmpty() && msgIps != null && msgIps.contains(domain)) {
            return domain;
        }
        // The fallback takes the first list entry when the list is non-empty and that entry is
        // non-empty, and otherwise takes msgIp. For example, msgIps ["a","b"] with "c" saved
        // returns "a". A null or empty list returns msgIp.
        domain = msgIps != null ? (!msgIps.isEmpty() && !TextUtils.isEmpty(msgIps.get(0)) ? msgIps.get(0)
                : msgIp) : msgIp;
        // Stores the fallback so later calls keep returning it while it stays in the list. apply
        // writes to disk asynchronously but updates the in-memory value at once.
        p.edit().putString("domain", domain).apply();
        return domain;
    }

    /**
     * 切换到列表中另一个消息服务器地址
     */
    public void resetTargetDomain() {
        // With fewer than two addresses there is no alternate, so the stored choice is left
        // unchanged.
        if (msgIps == null || msgIps.size() < 2) {
            return;
        }
        // This call may itself first store the list's first entry before that entry is replaced
        // below.
        String domain = getTargetDomain();
        String newDomain = "";
        // Takes the first entry that differs from the current choice. With ["a","b","c"], a
        // current "a" gives "b", while a current "b" or "c" gives "a". If every entry equals the
        // current one, as in ["a","a"], newDomain stays "". The next getTargetDomain then treats
        // "" as unset and falls back to the first entry.
        for (String item : msgIps) {
            if (!domain.equals(item)) {
                newDomain = item;
                break;
            }
        }
        FeizaoApp.appContext.getSharedPreferences("SocialLiveRoomInfoBean", Context.MODE_PRIVATE).edit().putString("domain", newDomain)
                .apply();
    }
}
