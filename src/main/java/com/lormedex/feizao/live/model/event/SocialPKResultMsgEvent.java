/*
 * Immutable PK result payload; all three fields are final and are set once in the constructors.
 */
package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus when a PK of the room ends: status as OnAudioPkResult (-1 fail, 0 draw,
 * 1 win), the text to show, or for a win the winner's nickname.
 */
public class SocialPKResultMsgEvent {
    public final int status;
    public final String text;
    public final String winnerNickname;

    /**
     * Leaves winnerNickname null, which is the form for results with no winner to name.
     */
    public SocialPKResultMsgEvent(int status, String text) {
        this(status, text, null);
    }

    public SocialPKResultMsgEvent(int status, String text, String winnerNickname) {
        this.status = status;
        this.text = text;
        this.winnerNickname = winnerNickname;
    }
}
