package com.lormedex.feizao.extensions

import com.lormedex.feizao.utils.DensityUtils

/** This many dp, in pixels. */
val Int.dp: Int
    get() = DensityUtils.dpToPx(this)
