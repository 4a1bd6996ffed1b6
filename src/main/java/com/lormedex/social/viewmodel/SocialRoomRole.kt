/*
 * Names this user's place in the voice room: listener, seated guest or owner.
 */
package com.lormedex.social.viewmodel

/**
 * 语音房里自己的身份：普通听众、麦上嘉宾、房主
 */
enum class SocialRoomRole {
    /**
     * Anything but User counts as on the mic and publishes voice.
     */
    User, Guest, Owner
}
