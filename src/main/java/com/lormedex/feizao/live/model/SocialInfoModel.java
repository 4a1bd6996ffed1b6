/*
 * Holds socialType: 1 means video and 2 means audio. A new instance starts at 0, which is neither
 * kind.
 */
package com.lormedex.feizao.live.model;

/**
 * What kind of social room a room is: 1 video (multi-person), 2 audio.
 */
public class SocialInfoModel {
    private int socialType;

    public int getSocialType() {
        return socialType;
    }

    public void setSocialType(int socialType) {
        this.socialType = socialType;
    }
}
