package com.lormedex.social.viewmodel;

/**
 * The lines a PK writes into the room's chat.
 */
public final class PKResultSystemMessage {
    private PKResultSystemMessage() {
    }

    public static CharSequence getStartMessage(String enemyNickname) {
        return "与 " + enemyNickname + " 的PK开始了，送礼为主播助力吧";
    }
}
