package com.lormedex.feizao.home.itembinder

import com.lormedex.feizao.R
import com.lormedex.feizao.home.data.EmptyFollowingAnchor

/**
 * The "you follow nobody yet" row.
 */
class EmptyFollowingAnchorItemBinder : LayoutItemBinder<EmptyFollowingAnchor>(R.layout.item_following_empty)
