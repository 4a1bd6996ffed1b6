/*
 * Callback contract for taps in chat; LiveChatFragment calls the four-argument onClick with the
 * tapped nickname, uid, avatar and type.
 */
package com.lormedex.feizao.listener;

/** Taps inside chat messages: links, quick send, a user's page, a nickname, a room. */
public interface IClickUserName {
    void onClick(String url);

    void onClickQuickSend();

    void onClickJump2User(String uid);

    void onClick(String username, String uid, String avatar, String type);

    void onClickJump2Room(String roomId);
}
