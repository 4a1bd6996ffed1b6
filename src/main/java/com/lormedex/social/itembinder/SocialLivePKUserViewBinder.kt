/*
 * Builds the RecyclerView items of a PK side's contributor list for MultiType. Each item is a
 * centered text of fixed height, coloured by side. It shows the slot's rank, followed by the
 * nickname when the slot has a user.
 */
package com.lormedex.social.itembinder

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.extensions.dp
import com.lormedex.feizao.live.model.SocialPKUser
import me.drakeet.multitype.ItemViewBinder

/**
 * One contributor slot of a PK side: rank and nickname, or the rank alone for an empty slot;
 * the allies' slots and the enemy's have their own colour.
 */
class SocialLivePKUserViewBinder(private val isAllies: Boolean) : ItemViewBinder<SocialPKUser, SocialLivePKUserViewBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = TextView(parent.context).apply {
            // 32 dp high and at least 32 dp wide, so an empty slot showing only its rank is still
            // square.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 32.dp)
            minWidth = 32.dp
            gravity = Gravity.CENTER
            setPadding(4.dp, 0, 4.dp, 0)
            setTextColor(Color.WHITE)
            textSize = 10f
            setBackgroundColor(if (isAllies) 0xFFE8457A.toInt() else 0xFF3D7BE8.toInt())
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: SocialPKUser) {
        // A null uid marks an empty slot: position 3 with no user shows "3", and with nickname X
        // it shows "3 X".
        holder.text.text = if (item.uid == null) item.position.toString() else "${item.position} ${item.nickname}"
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
