/*
 * Plain public fields for one user's profile. String-coded flags sit beside a few real booleans
 * such as isUserV, messageCardAvailable and isControlAdmin, and list fields stay null unless
 * filled.
 */
package com.lormedex.feizao.social.model.http;

import java.util.List;

/**
 * A user's card as the backend describes it. Flags the dialogs pass to Utils.getBooleanFlag are
 * "1"/"0" strings; counts are strings shown as they are.
 */
public class Person {
    public String nickname;
    public String headPic;
    public String headPicFrame;
    public String beautyId;
    public String signature;
    public String level;
    public String moderatorLevel;
    public String moderatorLevelCoin;
    public String moderatorNextLevelNeedCoin;
    public String fansMedal;
    public List<String> medals;
    public List<String> medalList;
    public List<String> guardTypes;
    public String fansNum;
    public String attentionNum;
    public String flowerNumber;
    public String isAttention;
    public String verified;
    public boolean isUserV;
    public String verifyInfo;
    public String isBan;
    public boolean messageCardAvailable;
    public boolean isControlAdmin;
    /**
     * Each entry carries only a head picture, so this list can show only the avatars of top
     * spenders.
     */
    public List<Contributor> userCostRanks;

    /** One of the user's top spenders. */
    public static class Contributor {
        public String headPic;
    }
}
