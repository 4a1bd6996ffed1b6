/*
 * Gives each grid item a top gap and side gaps worked out from the layout manager's span lookup,
 * so multi-span items get edge spacing wherever they reach an edge.
 */
package com.lormedex.feizao.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the Following tab's grid: [spacePx] above every item and at the screen edges;
 * items sharing a row split one [spacePx] between them.
 */
class FollowingAnchorsItemDecoration(
    private val layoutManager: GridLayoutManager,
    private val spacePx: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, for example one animating out, gets no offsets here.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = layoutManager.spanCount
        val lookup = layoutManager.spanSizeLookup
        val spanIndex = lookup.getSpanIndex(position, spanCount)
        // spanEnd is exclusive: with spanCount 2 and spacePx 10, the left item gets 10 left and 5
        // right and the right item 5 left and 10 right, so the gap between them is 10.
        val spanEnd = spanIndex + lookup.getSpanSize(position)
        outRect.set(
            if (spanIndex == 0) spacePx else spacePx / 2,
            spacePx,
            if (spanEnd == spanCount) spacePx else spacePx / 2,
            0
        )
    }
}
