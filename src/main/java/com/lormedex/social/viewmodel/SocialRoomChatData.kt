package com.lormedex.social.viewmodel

/** A chat message of the room; [toId] "0" = to everyone. */
class ChatMessage(val uid: String, val nickname: String?, val avatar: String?, val type: String?,
                  val fromLevel: Int, val msg: String, val toId: String?, val toNickname: String?) {
    /** Shown as new (highlighted) in the chat. */
    var isNew = true
}

/** Somebody gave the room's first flower ("送了心"). */
class FlowerMessage(val isNew: Boolean, val uid: String, val nickname: String?, val type: String?,
                    val level: String?, val medals: Any?, val guardType: String?)

/** A gift given in the room. */
class GiftMessage(val uid: String, val nickname: String?, val toId: String, val toNickname: String?,
                  val giftId: String, val giftName: String?, val num: Int)
