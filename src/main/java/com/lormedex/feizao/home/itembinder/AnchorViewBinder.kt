/*
 * Binds AnchorBean items for a MultiType list. Each holder gets one click listener when it is
 * created, and that listener opens the room of whichever anchor was last bound to the holder.
 * Binding fills in the nickname, the live badge and the avatar.
 */
package com.lormedex.feizao.home.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.lormedex.feizao.android.util.ActivityJumpUtil
import com.lormedex.feizao.R
import com.lormedex.feizao.model.AnchorBean
import me.drakeet.multitype.ItemViewBinder

/**
 * An anchor's row: avatar, nickname and, when [showPlaying], the live badge of a live anchor.
 * [tab] names the list the rows belong to (3 = following, 2 = recommended); a tap opens the anchor's room.
 */
open class AnchorViewBinder(
    protected val context: Context?,
    protected val tab: Int,
    private val showPlaying: Boolean
) : ItemViewBinder<AnchorBean, AnchorViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(inflater.inflate(R.layout.item_following_anchor, parent, false))
        // Set once per holder and reads holder.anchor at tap time, so a recycled holder opens the
        // current item's room. A tap before any bind would throw, because anchor is lateinit.
        holder.itemView.setOnClickListener { ActivityJumpUtil.openRoomWithType(it.context, tab, holder.anchor.rid) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AnchorBean) {
        holder.anchor = item
        holder.tvNickname.text = item.nickname
        // The badge shows only when both the binder flag and the item's isPlaying are true.
        // Otherwise it is GONE and takes no space.
        holder.tvIsPlaying.visibility = if (showPlaying && item.isPlaying) View.VISIBLE else View.GONE
        ImageLoader.getInstance().loadImage(holder.itemView.context, holder.ivAvatar, item.headPic,
            R.drawable.bg_user_default, R.drawable.bg_user_default)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = view.findViewById(R.id.tvNickname)
        val tvIsPlaying: TextView = view.findViewById(R.id.tvIsPlaying)
        /**
         * Assigned on every bind before anything reads it, which the click listener relies on.
         */
        lateinit var anchor: AnchorBean
    }
}
