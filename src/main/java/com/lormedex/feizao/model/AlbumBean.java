/*
 * Holds one url, exposed read-only through getUrl; nothing here sets it.
 */
package com.lormedex.feizao.model;

/**
 * One picture of a user's album.
 */
public class AlbumBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
