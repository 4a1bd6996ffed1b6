package com.lormedex.social.ui.widget

import com.lormedex.feizao.live.model.SocialAnchorInfo

/**
 * One seat of a voice room as the seat list drives it.
 */
interface ISocialAnchorView {
    var position: Int

    fun refresh(info: SocialAnchorInfo)

    fun refreshRankInfo(info: SocialAnchorInfo)

    fun refreshLockStatus(info: SocialAnchorInfo)

    fun refreshWave(talking: Boolean)

    fun setOnItemClickListener(listener: OnItemClickListener)

    fun refreshBanStatus(isBan: Boolean)

    fun refreshIsAdmin(isAdmin: Boolean)

    fun uid(): String

    fun refreshScore(socialAnchorInfo: SocialAnchorInfo)
}

/** Taps on a seat's parts; each gets the seat's position. */
interface OnItemClickListener {
    fun onIdleClick(position: Int)

    fun onStarsClick(position: Int)

    fun onNicknameClick(position: Int)

    fun onAvatarClick(position: Int)
}
