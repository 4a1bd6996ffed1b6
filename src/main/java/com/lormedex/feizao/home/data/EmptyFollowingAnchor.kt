package com.lormedex.feizao.home.data

/**
 * 关注主播列表为空
 */
class EmptyFollowingAnchor
