package com.lormedex.feizao.home.itembinder

import com.lormedex.feizao.R
import com.lormedex.feizao.home.data.NewStarAnchorsTitle

/**
 * The title above the recommended ("new star") anchors.
 */
class NewStarAnchorsTitleItemBinder : LayoutItemBinder<NewStarAnchorsTitle>(R.layout.item_new_star_title)
