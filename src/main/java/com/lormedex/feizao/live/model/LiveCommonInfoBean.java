/*
 * Keeps the current room's id and anchor id in one shared instance. setRoom sets both, so they
 * always change as a pair. Before the first call both getters return null.
 */
package com.lormedex.feizao.live.model;

/**
 * The live room this user is in now: its id and its anchor's id. The room keeps it up to date when
 * it loads.
 */
public class LiveCommonInfoBean {
    private static final LiveCommonInfoBean INSTANCE = new LiveCommonInfoBean();

    private String rid;
    private String anchorId;

    public static LiveCommonInfoBean getLiveCommonInfoBean() {
        return INSTANCE;
    }

    public String getRid() {
        return rid;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setRoom(String rid, String anchorId) {
        this.rid = rid;
        this.anchorId = anchorId;
    }
}
