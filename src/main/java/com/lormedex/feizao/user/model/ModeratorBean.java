/*
 * Public fields only, with no logic; rid is held as a long while inRid is a string, so comparing
 * the two needs a conversion.
 */
package com.lormedex.feizao.user.model;

/**
 * An anchor found by search.
 */
public class ModeratorBean {
    public String uid;
    public long rid;
    /** Room the anchor is live in now; empty or "0" means the anchor's own room. */
    public String inRid;
    public boolean isPlaying;
    public String videoPlayFlv;
    public String nickname;
    public String headPic;
    public String announcement;
    public String moderatorDesc;
    public String moderatorLevel;
    public boolean verified;
}
