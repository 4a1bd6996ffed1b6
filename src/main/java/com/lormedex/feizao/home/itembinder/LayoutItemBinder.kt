/*
 * Generic binder that inflates a fixed layout resource and ignores the bound item. Subclasses only
 * supply the layout id for rows that never change.
 */
package com.lormedex.feizao.home.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

/**
 * A row that is only its layout: the item's content is not shown.
 */
open class LayoutItemBinder<T>(private val layout: Int) : ItemViewBinder<T, LayoutItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(layout, parent, false))

    /**
     * Empty, because the row looks the same for every item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: T) {}

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
