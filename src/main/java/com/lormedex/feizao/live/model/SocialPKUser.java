/*
 * Check uid for null to tell an empty place from a real user.
 */
package com.lormedex.feizao.live.model;

/**
 * PK 中的一个用户（贡献者或主播）；没有 uid 的是空位。position 为贡献排名，从 1 开始。
 */
public class SocialPKUser {
    public String uid;
    public String nickname;
    public String headPic;
    public long score;
    public int position;
}
