/*
 * Gson fills the public fields. isNewStar is transient, so Gson neither reads nor writes it, and
 * it stays false until the app sets it.
 */
package com.lormedex.feizao.model;

/**
 * An anchor in the home lists: a followed anchor, or a "new star" the backend recommends.
 */
public class AnchorBean {
    /** The anchor's user id. */
    public String mid;
    /** The anchor's room. */
    public String rid;
    public String nickname;
    public String headPic;
    /** The anchor is live now. */
    public boolean isPlaying;
    /** Set by the app on recommended anchors, to tell them from followed ones in one list. */
    public transient boolean isNewStar;
}
