/*
 * Implemented by whoever hosts a live room. Each method reports one event and returns nothing, so
 * ordering and threading are left to the caller.
 */
package com.lormedex.feizao.callback;

/**
 * What a live room's screens report about its users: a user tapped (for the member menu), a user's
 * page or the room's activity page to open, a message, the room closing.
 */
public interface LiveUserCallback {
    void onClose();

    void onMessage(String message);

    void onOpenUserPage(String userId);

    void onShowWebDialog(String rid);

    void onUserClick(String nickname, String sid, String extra, String sourceType);
}
