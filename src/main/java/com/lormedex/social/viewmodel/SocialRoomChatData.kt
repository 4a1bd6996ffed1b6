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

/** The room's admins changed; [isSelfRemoved] = this user is no admin any more. */
class AdminChangeEvent(val isSelfRemoved: Boolean)

/** What the share menu item shares. */
class ShareData(val shareEntity: com.lormedex.feizao.common.share.SocialShareDialog.ShareEntity?, val isNeedShareImage: Boolean)
