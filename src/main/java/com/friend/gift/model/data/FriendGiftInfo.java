package com.friend.gift.model.data;

/**
 * Data of a backend answer (read with Gson); nothing in the app reads its fields yet.
 */
public class FriendGiftInfo {
}
