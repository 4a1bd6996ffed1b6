/*
 * Binds ModeratorBean search results into RecyclerView rows inflated from item_search, for a
 * MultiType adapter. Each row's ViewHolder gets the binder's Context, which its click handling
 * uses to start screens. onBindViewHolder passes each bean to bind, which stores it in user and
 * fills the views. The click listener is installed once in init and reads user at click time, so
 * it acts on the most recently bound bean. Pad and phone layouts differ in level icon width, bio
 * source and which playing indicator shows.
 */
package com.lormedex.feizao.user.itembinder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.ActivityJumpUtil
import com.lormedex.feizao.extensions.dp
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.feizao.user.model.ModeratorBean
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.ClickUtils

import java.util.HashMap

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class SearchViewBinder(val context: Context) : ItemViewBinder<ModeratorBean, SearchViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, data: ModeratorBean) {
        holder.bind(data)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_search,
                parent,
                false
            ),
            context
        )
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
        override val containerView: View,
        context: Context
    ): RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set only by bind; because it is lateinit, a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var user: ModeratorBean

        init {

            // Social rooms open the room the user is in, or the profile; other rooms open the player
            containerView.setOnClickListener(View.OnClickListener {
                // A click that Utils.isFastDoubleClick(500) flags is dropped before any navigation
                // runs.
                if (Utils.isFastDoubleClick(500)) {
                    return@OnClickListener
                }
                if (Utils.isSocialLive(user.rid)) {
                    if (user.isPlaying) {
                        // inRid counts as absent when it is empty or "0"; the user's own rid is
                        // then opened, or the profile if rid is 0. For example, inRid "0" with rid
                        // 123 opens room 123.
                        if (TextUtils.isEmpty(user.inRid) || "0" == user.inRid) {
                            if (user.rid != 0L) {
                                ActivityJumpUtil.openRoom(context, user.rid.toString())
                            } else {
                                OVOOtherActivity.start(context, user.uid.toString())
                            }
                        } else {
                            ActivityJumpUtil.openRoom(context, user.inRid.toString())
                        }
                    } else {
                        OVOOtherActivity.start(context, user.uid.toString())
                    }
                } else {
                    // Non-social rooms open the media player with rid, adding videoPlayUrl only
                    // when videoPlayFlv is non-null, so the String map never holds null.
                    val intentMap = HashMap<String, String>()
                    intentMap["rid"] = user.rid.toString()
                    val videoPlayFlv = user.videoPlayFlv
                    if (videoPlayFlv != null) {
                        intentMap["videoPlayUrl"] = videoPlayFlv
                    }

                    ActivityJumpUtil.enterMediaPlayer(context, intentMap)

                }
            })

            // The width is chosen once per holder rather than per bind: 60 dp on pad layouts and
            // 17 dp otherwise. requestLayout on the next line re-measures the view with it.
            containerView.findViewById<ImageView>(R.id.ivLevel).layoutParams.width =
                if (ClickUtils.isPadLayout()) 60.dp else 17.dp
            containerView.findViewById<ImageView>(R.id.ivLevel).requestLayout()
        }

        fun bind(data: ModeratorBean) {
            user = data

            containerView.findViewById<TextView>(R.id.tvNickname).text = data.nickname
            
            if (ClickUtils.isPadLayout()) {
                containerView.findViewById<TextView>(R.id.tvBio).text = data.announcement
            } else {
                containerView.findViewById<TextView>(R.id.tvBio).text = data.moderatorDesc
            }

            // The level image is loaded only when moderatorLevel is present; otherwise a recycled
            // row's earlier level image is cleared.
            if (data.moderatorLevel != null) {
                ImageLoader.getInstance().loadImage(containerView.context,
                                                       containerView.findViewById(R.id.ivLevel),
                                                       Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, data.moderatorLevel))
            } else {
                Glide.with(containerView.context).clear(containerView.findViewById<ImageView>(R.id.ivLevel))
            }

            ImageLoader.getInstance().loadImage(containerView.context,
                containerView.findViewById<CornerImageView>(R.id.ivAvatar),
                data.headPic,
                R.drawable.bg_user_default,
                R.drawable.bg_user_default
            )
            // At most one playing indicator can show: pad layouts use llParting and others use
            // tvIsPlaying, and both are hidden when isPlaying is false.
            if (ClickUtils.isPadLayout()) {
                containerView.findViewById<TextView>(R.id.tvIsPlaying).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.llParting).visibility = if (data.isPlaying) View.VISIBLE else View.GONE
            } else {
                containerView.findViewById<LinearLayout>(R.id.llParting).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvIsPlaying).visibility = if (data.isPlaying) View.VISIBLE else View.GONE
            }



            // Set in both directions on every bind so that a recycled row doesn't keep an earlier
            // user's verified badge.
            containerView.findViewById<ImageView>(R.id.ivPlusV).visibility = if (data.verified) View.VISIBLE else View.GONE
        }
    }
}
