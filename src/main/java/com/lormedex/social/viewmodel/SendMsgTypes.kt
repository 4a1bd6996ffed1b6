package com.lormedex.social.viewmodel

/**
 * 输入框发送的消息类型：聊天、弹幕、广播
 */
enum class SendMsgTypes {
    Chat, Danmaku, Broadcast
}
