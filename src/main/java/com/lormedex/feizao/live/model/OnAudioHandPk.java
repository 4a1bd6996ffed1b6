/*
 * Carries the inviting room's id plus its owner's nickname and avatar.
 */
package com.lormedex.feizao.live.model;

/**
 * 语音房PK邀请：另一个房间的房主邀请本房间PK（发给被邀请的房间）
 */
public class OnAudioHandPk {
    /** The inviting room. */
    public String rid;
    public String nickname;
    public String avatar;
}
