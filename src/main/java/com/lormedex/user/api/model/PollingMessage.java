/*
 * The fields are private and have no setters, so only a reader that writes fields directly can
 * fill them; callers get read-only access.
 */
package com.lormedex.user.api.model;

/**
 * A message the backend keeps for the user, fetched by the background poll.
 */
public class PollingMessage {
    private String title;
    private String content;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
