package com.lormedex.social.viewmodel

/** The room finished loading (or failed to). */
class RoomLoadedEvent(val isLoaded: Boolean)

/** Leaving was asked: who asks, whether a PK runs, what the floating window shows, the hint to show. */
class ExitRoomInfo(val role: SocialRoomRole, val isInPk: Boolean, val floatingInfo: String?, val exitHint: String?)

/** @someone in the input bar. */
class AtUserEvent(val toId: String, val nickname: String?)
