package com.lormedex.feizao.home.itembinder

import android.content.Context

/**
 * A recommended ("new star") anchor: the same row as a followed anchor, laid out half width.
 */
class NewStarAnchorViewBinder(context: Context?, tab: Int, showPlaying: Boolean) :
    AnchorViewBinder(context, tab, showPlaying)
