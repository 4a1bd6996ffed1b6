/*
 * Offsets every item after the first by 4dp on the left; all instances compare equal.
 */
package com.lormedex.feizao.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.extensions.dp

/**
 * Spacing of a PK side's contributor row: 4dp between the slots.
 */
class SocialPKUserDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and NO_POSITION (-1) get no offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = 4.dp
    }

    // One decoration per row: equal decorations are the same spacing, so removing an equal one
    // before adding keeps it from doubling.
    override fun equals(other: Any?) = other is SocialPKUserDecoration

    /**
     * Same hash for every instance, matching equals.
     */
    override fun hashCode() = javaClass.hashCode()
}
