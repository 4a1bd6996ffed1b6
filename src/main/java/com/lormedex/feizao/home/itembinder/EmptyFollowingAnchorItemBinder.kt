package com.lormedex.feizao.home.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.home.data.EmptyFollowingAnchor
import me.drakeet.multitype.ItemViewBinder

/**
 * The "you follow nobody yet" row.
 */
class EmptyFollowingAnchorItemBinder :
    ItemViewBinder<EmptyFollowingAnchor, EmptyFollowingAnchorItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_following_empty, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: EmptyFollowingAnchor) {}

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
