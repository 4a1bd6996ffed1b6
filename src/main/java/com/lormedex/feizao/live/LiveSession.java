/*
 * Holds one process-wide session id and active flag in static fields. deactivate stores null
 * rather than false, and isActive treats both null and false as inactive.
 */
package com.lormedex.feizao.live;

public class LiveSession {

    private static String sessionId;

    private static Boolean active;

    public static void setSessionId(String sessionId) {
        LiveSession.sessionId = sessionId;
    }

    public static void clearSessionId() {
        LiveSession.sessionId = null;
    }

    public static void  activate(){
        active = true;
    }

    public static void deactivate(){
        active = null;
    }

    public static boolean isActive(){
        return active != null && active;
    }

    public static String getSessionId() {
        return sessionId;
    }
}
