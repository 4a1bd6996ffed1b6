/*
 * A win check must accept status 1 and 2, and user can be null.
 */
package com.lormedex.feizao.live.model;

/**
 * 语音房PK结果，从本房间看：status -1 失败，0 平局，1 胜利，2 对方投降（胜）。
 * mod 是获胜的主播，user 是获胜一方贡献最多的用户（没有人送礼时为空）。
 */
public class OnAudioPkResult {
    public int status;
    public SocialPKUser user;
    public SocialPKUser mod;
}
