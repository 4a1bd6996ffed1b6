/*
 * Only the right side carries a room id, because the left side is always this room. time counts
 * the seconds still to run.
 */
package com.lormedex.feizao.live.model;

/**
 * 语音房PK开始：left 总是本房间一方，right 是对方房间；time 为PK剩余秒数
 */
public class OnAudioPKStart {
    public boolean isPlayAnim;
    public String leftNickname;
    public String leftHeadPic;
    public String rightNickname;
    public String rightHeadPic;
    public String rightRid;
    public long time;
}
