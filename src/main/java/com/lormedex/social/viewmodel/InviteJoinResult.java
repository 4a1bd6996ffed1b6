package com.lormedex.social.viewmodel;

/**
 * What came of a seat invitation: type 1 = the user must verify first ({@code message} is the
 * page to do it), type 0 = a message to show.
 */
public class InviteJoinResult {
    public final int type;
    public final String message;

    public InviteJoinResult(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public boolean isValid() {
        return message != null && !message.isEmpty();
    }
}
