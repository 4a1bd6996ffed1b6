/*
 * A plain data holder filled by whoever builds the message; any field may be left null or 0.
 */
package com.lormedex.feizao.common.push;

/**
 * One message to show the user as a notification: title and text, the page it opens (url) and
 * its picture (icon). type 1 = a message fetched by the background poll.
 */
public class PushMessage {
    public String title;
    public String content;
    public int type;
    public String url;
    public String icon;
}
