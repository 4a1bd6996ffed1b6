/*
 * Carries both sides' running scores and their contributor lists, each entry a SocialPKUser ranked
 * by position.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * 语音房PK贡献榜和比分更新：left 是本房间一方，right 是对方；贡献者按贡献从高到低
 */
public class OnAudioPKUserUpdate {
    public List<SocialPKUser> leftUsers;
    public List<SocialPKUser> rightUsers;
    public long leftScore;
    public long rightScore;
}
