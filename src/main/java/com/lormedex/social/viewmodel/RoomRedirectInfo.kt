package com.lormedex.social.viewmodel

/**
 * 房间关闭后要跳转到的房间
 */
class RoomRedirectInfo(val roomId: String, val lastRoomId: String?)
