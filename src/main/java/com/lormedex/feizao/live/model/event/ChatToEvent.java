/*
 * Carries the nickname to insert after @ and the uid of the addressed user; both fields are final.
 */
package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus to address a room user in the chat (@nickname).
 */
public class ChatToEvent {
    public final String nickName;
    public final String uid;

    public ChatToEvent(String nickName, String uid) {
        this.nickName = nickName;
        this.uid = uid;
    }
}
