/*
 * Shows one room administrator per row of a multitype list and forwards cancel taps to a
 * caller-supplied listener. onCreateViewHolder inflates the row layout, and onBindViewHolder hands
 * each ControlAdmin to the holder's bind. bind fills the nickname, avatar and level badges, then
 * wires the cancel button. The holder reads the binder's context and listener.
 */
package com.lormedex.social.itembinder

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.utils.DensityUtils
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.model.ControlAdmin
import com.lormedex.social.R
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * 主播管理员列表 item
 */
class AdministratorListBinder(
        val context: Context,
        val listener: OnCancelListener
) : ItemViewBinder<ControlAdmin, AdministratorListBinder.AdministratorViewHolder>() {

    /**
     * The parent is passed for layout params with attachToRoot false, because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AdministratorViewHolder {
        val view = inflater.inflate(R.layout.item_room_administrator, parent, false)
        return AdministratorViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdministratorViewHolder, item: ControlAdmin) {
        holder.bind(item)
    }

    /**
     * The holder is inner so bind can reach the binder's context and listener.
     */
    inner class AdministratorViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The views are looked up with findViewById on every bind instead of being cached in the
         * holder.
         */
        fun bind(data: ControlAdmin) {
            containerView.findViewById<TextView>(R.id.tvNickname).text = data.nickname

            // The same default drawable is passed for both trailing image arguments.
            ImageLoader.getInstance().loadImage(context, containerView.findViewById<CornerImageView>(R.id.ivAvatar), data.headPic,
                    R.drawable.bg_user_default, R.drawable.bg_user_default)

            // 图标分隔字符占位
            val tvMedal = containerView.findViewById<TextView>(R.id.tvMedal)
            // Badge text is the user level icon, a space, then the anchor level icon, both sized
            // by dpToPx(17).
            val ssb = SpannableStringBuilder()
            ssb.append("")
                    .append(Utils.getImageToSpannableString(tvMedal, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()), DensityUtils.dpToPx(17)))
                    .append(" ")
                    .append(Utils.getImageToSpannableString(tvMedal, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, data.moderatorLevel.toString()), DensityUtils.dpToPx(17)))
            tvMedal.text = ssb

            // The click listener is replaced on each bind, so a recycled row reports the item it
            // currently shows, not an earlier one.
            containerView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                listener.cancelAdministrator(data)
            }
        }
    }

    /**
     * The caller implements this to act when a row's cancel button is tapped; it receives that
     * row's item.
     */
    interface OnCancelListener {
        fun cancelAdministrator(data: ControlAdmin)
    }
}
