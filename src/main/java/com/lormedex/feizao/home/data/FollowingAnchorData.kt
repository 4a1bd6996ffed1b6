package com.lormedex.feizao.home.data

/**
 * 关注页面最终展示数据
 * [isRefresh] 是否刷新展示
 * [list] 展示的内容
 * [isSuccess] 是否服务端请求成功
 */
class FollowingAnchorData(val isRefresh: Boolean, val list: List<Any>, val isSuccess: Boolean)
