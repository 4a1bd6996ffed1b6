/*
 * Constants shared across modules; the class cannot be instantiated. PUSH_MESSAGE_URL is a
 * String.format pattern with four %s slots, so the port and user id may be passed as any object
 * and are inserted through toString.
 */
package com.gj.basemodule.common;

/**
 * Values shared across the app.
 */
public final class Constants {
    /** Shortest password a user may set (the longest is 16). */
    public static final int PWD_MIN_LENGHT = 6;
    /** Request code of the sign-in screen when it is opened for a result. */
    public static final int REQUEST_CODE_LOGIN = 0x1001;
    /** Presence socket of the signed-in user: host, port, session (PHPSESSID), user id. */
    public static final String PUSH_MESSAGE_URL = "ws://%s:%s/push?PHPSESSID=%s&uid=%s";

    /** Name prefix of the user level pictures (user_level_<level>). */
    public static final String USER_LEVEL_PIX = "user_level_";
    /** Name prefix of the anchor level pictures (anchor_level_<level>). */
    public static final String USER_ANCHOR_LEVEL_PIX = "anchor_level_";
    /** The "yes" value of a string flag. */
    public static final String COMMON_TRUE = "true";
    /** Report kinds: about a user, or about the room (a seated user or the room's anchor speaks for it). */
    public static final String COMMON_REPORT_TYPE_USER = "1";
    /**
     * Report kinds are strings, so compare them with equals, not ==.
     */
    public static final String COMMON_REPORT_TYPE_ROOM = "2";

    private Constants() {
    }
}
