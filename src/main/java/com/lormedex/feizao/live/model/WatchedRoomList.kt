/*
 * Stores ids in a LinkedHashSet, so each room appears at most once, in the order it was first
 * added; clear empties the set.
 */
package com.lormedex.feizao.live.model

/**
 * Ids of the live rooms watched since the list was last cleared; entering a room from the list of
 * followed anchors starts it afresh.
 */
object WatchedRoomList {
    private val rids = LinkedHashSet<String>()

    fun clear() = rids.clear()
}
