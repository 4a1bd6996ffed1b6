package com.lormedex.feizao.home.data

/**
 * 关注页新星主播标题
 */
class NewStarAnchorsTitle
