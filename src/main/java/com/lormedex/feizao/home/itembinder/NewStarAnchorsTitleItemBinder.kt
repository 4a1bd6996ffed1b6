package com.lormedex.feizao.home.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.home.data.NewStarAnchorsTitle
import me.drakeet.multitype.ItemViewBinder

/**
 * The title above the recommended ("new star") anchors.
 */
class NewStarAnchorsTitleItemBinder :
    ItemViewBinder<NewStarAnchorsTitle, NewStarAnchorsTitleItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_new_star_title, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: NewStarAnchorsTitle) {}

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
