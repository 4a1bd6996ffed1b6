/*
 * Shows one seat as a ConstraintLayout in one of two modes. In idle mode it shows a circle with
 * the seat number or a lock drawable. In running mode it shows a ripple wave, the avatar, an
 * optional frame image, the nickname with a role icon, the score and a muted icon. Child views are
 * created lazily, added the first time they are needed (each add is guarded by a parent == null
 * check) and reused after that. refresh picks the mode, and switching modes detaches the other
 * mode's views. The last SocialAnchorInfo is kept and partly updated by the lock, admin and score
 * calls. setOnItemClickListener must be called before any child can be clicked.
 */
package com.lormedex.social.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lormedex.feizao.utils.DensityUtils
import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.feizao.ui.widget.RippleView
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import tv.guojiang.core.util.ContextProvider

class SocialOwnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), ISocialAnchorView {

    /**
     * Seat index passed to every click callback. It stays -1 until the owner assigns it.
     */
    override var position = -1
    private var info: SocialAnchorInfo? = null
    /**
     * Every click lambda reads this listener, so a click before setOnItemClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: OnItemClickListener
    /**
     * Read once while the view is being constructed, so a later setId is not reflected in the
     * constraints built from parentId.
     */
    private val parentId = id

    private val rpRunningWave by lazy { RippleView(context) }
    /**
     * Gets a generated id because the muted icon and the nickname are constrained to it. The white
     * border color set here is replaced by refreshRunningWave on every running refresh.
     */
    private val ivRunningAvatar by lazy {
        CornerImageView(context).apply {
            id = View.generateViewId()
            setShowBorder(true)
            setBorderWidth(DensityUtils.dpToPx(1))
            setType(0)
            borderColor = ContextProvider.getColor(R.color.white)
        }
    }
    private val ivRunningAvatarBox by lazy {
        ImageView(context)
    }
    /**
     * Needs an id because the score view is placed topToBottom of it.
     */
    private val tvRunningNickname by lazy {
        TextView(context).apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER
            textSize = 13f
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextProvider.getColor(R.color.white))
            includeFontPadding = false
            compoundDrawablePadding = DensityUtils.dpToPx(2)
        }
    }

    /**
     * The idle circle reports onIdleClick with the current position.
     */
    private val tvIdleCircleBackground: TextView by lazy {
        TextView(context).apply {
            setTextColor(ContextProvider.getColor(R.color.a_text_color_4dffffff))
            textSize = 30f
            includeFontPadding = false
            gravity = Gravity.CENTER
            setOnClickListener {
                onItemClickListener.onIdleClick(position)
            }
        }
    }

    override fun refreshRankInfo(info: SocialAnchorInfo) {
    }

    /**
     * Keeps info for the partial updates below. isPlaying decides which mode is drawn.
     */
    override fun refresh(info: SocialAnchorInfo) {
        this.info = info
        if (info.isPlaying) {
            refreshRunningView(info)
        } else {
            refreshBackgroundView(info.isLock, info.position)
        }
    }

    /**
     * Only the lock flag of the stored info changes. The view is then put into idle mode whatever
     * the stored playing state is.
     */
    override fun refreshLockStatus(info: SocialAnchorInfo) {
        this.info?.isLock = info.isLock
        refreshBackgroundView(info.isLock, info.position)
    }

    /**
     * Starting or stopping only affects the ripple. Whether it is attached depends on the last
     * refresh.
     */
    override fun refreshWave(talking: Boolean) {
        if (talking) {
            rpRunningWave.start()
        } else {
            rpRunningWave.stop()
        }
    }

    override fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    // A banned anchor gets the muted icon
    override fun refreshBanStatus(isBan: Boolean) {
        // Unbanning only hides the icon; it stays attached.
        refreshRunningQuietView(!isBan)
    }

    /**
     * Does nothing until refresh has stored an info. Otherwise it re-renders the nickname so the
     * role icon follows the new flag.
     */
    override fun refreshIsAdmin(isAdmin: Boolean) {
        info?.apply {
            this.isAdmin = isAdmin
            refreshRunningNickname(this.nickname, this.isAdmin, this.isOwner)
        }
    }

    fun refreshIsFollow(isFollow: Boolean) {
        refreshRunningFollowButton(isFollow)
    }

    /**
     * When the room is not playing, a null URL is passed with the default drawable as both
     * placeholder and error image.
     */
    fun refreshRoomState(roomPlaying: Boolean, modHeadPic: String) {
        val url = if (roomPlaying) {
            modHeadPic
        } else {
            null
        }
        ImageLoader.getInstance().loadImage(context, ivRunningAvatar, url, R.drawable.icon_live_zhuchi_default, R.drawable.icon_live_zhuchi_default)
    }

    override fun uid(): String {
        // Returns "0" when no info has been stored yet.
        return if (info != null) info!!.mid else "0"
    }

    /**
     * The stored score always updates. The visible text changes only if refreshRunningStars finds
     * the nickname attached.
     */
    override fun refreshScore(socialAnchorInfo: SocialAnchorInfo) {
        info?.apply {
            this.totalScore = socialAnchorInfo.totalScore
        }
        refreshRunningStars(socialAnchorInfo.totalScore)
    }

    fun refreshTag(tag: String?) {
        refreshRunningTag(tag)
    }

    private fun refreshBackgroundViewState(isLock: Boolean, position: Int) {
        // A locked seat gets the lock drawable and no text. Otherwise the seat number is shown, so
        // position 3 shows "3". This uses the parameter, not the position property.
        tvIdleCircleBackground.background = resources.getDrawable(if (isLock) R.drawable.btn_live_locking else R.drawable.bg_i_want_apply)
        tvIdleCircleBackground.text = if (isLock) "" else position.toString()
    }

    /**
     * Each running child is handed to DensityUtils.removeFromParent, so the parent == null checks
     * re-add it with fresh layout params on the next running refresh. Reading these lazy
     * properties creates the views even if they were never shown.
     */
    private fun removeRunningViews() {
        DensityUtils.removeFromParent(rpRunningWave)
        DensityUtils.removeFromParent(ivRunningAvatar)
        DensityUtils.removeFromParent(ivRunningAvatarBox)
        DensityUtils.removeFromParent(tvRunningNickname)
        DensityUtils.removeFromParent(tvRunningStars)
        DensityUtils.removeFromParent(ivRunningQuiet)
    }

    private fun removeIdleViews() {
        DensityUtils.removeFromParent(tvIdleCircleBackground)
    }

    private val ivRunningQuiet: ImageView by lazy {
        ImageView(context).apply {
            setImageResource(R.drawable.icon_live_quiet)
        }
    }

    /**
     * setCompoundDrawables draws a drawable only at its bounds, so the gift icon is given its
     * intrinsic size first.
     */
    private val tvRunningStars: TextView by lazy {
        TextView(context).apply {
            val drawable = this.resources.getDrawable(R.drawable.icon_live_gift_small)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            this.setCompoundDrawables(drawable, null, null, null)
            includeFontPadding = false
            compoundDrawablePadding = DensityUtils.dpToPx(2)
            gravity = Gravity.CENTER
            setTextColor(ContextProvider.getColor(R.color.white))
            textSize = 10f
            setOnClickListener {
                onItemClickListener.onStarsClick(position)
            }
        }
    }

    /**
     * Muted state adds a 20dp icon at the avatar's bottom-right. bringToFront keeps it above views
     * attached after it, such as a frame image added on a later refresh.
     */
    private fun refreshRunningQuietView(isOpenVoice: Boolean) {
        if (isOpenVoice) {
            if (ivRunningQuiet.parent != null) {
                ivRunningQuiet.visibility = View.GONE
            }
        } else {
            if (ivRunningQuiet.parent == null) {
                val layoutParams = LayoutParams(DensityUtils.dpToPx(20), DensityUtils.dpToPx(20))
                layoutParams.rightToRight = ivRunningAvatar.id
                layoutParams.bottomToBottom = ivRunningAvatar.id
                addView(ivRunningQuiet, layoutParams)
            }
            ivRunningQuiet.bringToFront()
            ivRunningQuiet.visibility = View.VISIBLE
        }
    }

    /**
     * The order of these calls matters. The wave is added first so it draws behind everything. The
     * avatar must be attached before the frame, the nickname and the muted icon, which refer to
     * it. The nickname must be attached before the score, or refreshRunningStars returns early.
     */
    private fun refreshRunningView(info: SocialAnchorInfo) {
        removeIdleViews()
        refreshRunningWave(info.modSex)
        addRunningAvatar(info.modHeadPic)
        refreshBorder(info.headBorder)
        refreshRunningNickname(info.nickname, info.isAdmin, info.isOwner)
        refreshRunningStars(info.totalScore)
        refreshRunningQuietView(info.isOpenVoice)
    }

    /**
     * Running views are removed before the idle circle is added, so the two modes never show
     * together.
     */
    private fun refreshBackgroundView(isLock: Boolean, position: Int) {
        this.removeRunningViews()
        refreshIdleView(isLock, position)
    }

    /**
     * Uses the same 62dp box and 12dp top margin as the avatar, so the idle circle sits where the
     * avatar would be.
     */
    private fun refreshIdleView(isLock: Boolean, position: Int) {
        if (tvIdleCircleBackground.parent == null) {
            val layoutParams = LayoutParams(DensityUtils.dpToPx(62), DensityUtils.dpToPx(62))
            layoutParams.leftToLeft = parentId
            layoutParams.rightToRight = parentId
            layoutParams.topToTop = parentId
            layoutParams.topMargin = DensityUtils.dpToPx(12)
            addView(tvIdleCircleBackground, layoutParams)
        }
        refreshBackgroundViewState(isLock, position)
    }

    /**
     * Does nothing without a stored info or an attached nickname. For example, refreshScore on an
     * idle seat only updates the stored score.
     */
    private fun refreshRunningStars(totalScore: Int) {
        if (this.info != null) {
            if (tvRunningNickname.parent == null) return
            if (tvRunningStars.parent == null) {
                val layoutParams = LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.topToBottom = tvRunningNickname.id
                layoutParams.topMargin = DensityUtils.dpToPx(3)
                layoutParams.rightToRight = parentId
                layoutParams.leftToLeft = parentId
                addView(tvRunningStars, layoutParams)
            }
            tvRunningStars.text = totalScore.toString()
        } else {
            return
        }

    }

    private fun refreshRunningTag(tag: String?) {
    }

    /**
     * The owner takes precedence. With isAdmin and isOwner both true, the host icon is shown.
     */
    private fun refreshRunningNickname(
        nickname: String,
        isAdmin: Boolean,
        isOwner: Boolean
    ) {
        if (tvRunningNickname.parent == null) {
            val layoutParams = LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topToBottom = ivRunningAvatar.id
            layoutParams.rightToRight = parentId
            layoutParams.leftToLeft = parentId
            layoutParams.topMargin = DensityUtils.dpToPx(6)
            addView(tvRunningNickname, layoutParams)
        }
        tvRunningNickname.text = nickname

        if (isAdmin || isOwner) {
            val icon = if (isOwner) R.drawable.icon_live_host else R.drawable.icon_live_management
            val drawable = resources.getDrawable(icon)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tvRunningNickname.setCompoundDrawables(drawable, null, null, null)
        } else {
            tvRunningNickname.setCompoundDrawables(null, null, null, null)
        }

        // The listener is set again on each call. It reads position when clicked, not when set.
        tvRunningNickname.setOnClickListener {
            onItemClickListener.onNicknameClick(position)
        }
    }

    private fun refreshRunningFollowButton(follow: Boolean) {
    }

    /**
     * The 62dp avatar with a 12dp top margin spans 12 to 74, centred at 43. That matches the
     * centre of the 86dp frame (43) and lies close to the 90dp wave's centre (45), since all three
     * are top-aligned.
     */
    private fun addRunningAvatar(avatar: String?) {
        if (ivRunningAvatar.parent == null) {
            val layoutParams = LayoutParams(DensityUtils.dpToPx(62), DensityUtils.dpToPx(62))
            layoutParams.leftToLeft = parentId
            layoutParams.topToTop = parentId
            layoutParams.rightToRight = parentId
            layoutParams.topMargin = DensityUtils.dpToPx(12)
            addView(ivRunningAvatar, layoutParams)
        }
        ImageLoader.getInstance().loadImage(context, ivRunningAvatar, avatar, R.drawable.icon_live_zhuchi_default, R.drawable.icon_live_zhuchi_default)

        ivRunningAvatar.setOnClickListener {
            onItemClickListener.onAvatarClick(position)
        }
    }

    private fun refreshBorder(border: String?) {
        // A null or empty border hides the frame but leaves it attached for reuse.
        if (border.isNullOrEmpty()) {
            ivRunningAvatarBox.visibility = View.GONE
        } else {
            if (ivRunningAvatarBox.parent == null) {
                val layoutParams = LayoutParams(DensityUtils.dpToPx(86), DensityUtils.dpToPx(86))
                layoutParams.leftToLeft = parentId
                layoutParams.rightToRight = parentId
                layoutParams.topToTop = parentId
                addView(ivRunningAvatarBox, layoutParams)
            }
            ivRunningAvatarBox.visibility = View.VISIBLE
            ImageLoader.getInstance().loadImage(context, ivRunningAvatarBox, border)
        }
    }

    /**
     * Gender 1 and 2 each get their own color resource for both the wave and the avatar border;
     * any other value gets white. setColor receives the resource id, while borderColor receives
     * the resolved color. Touching ivRunningAvatar here creates it before addRunningAvatar
     * attaches it.
     */
    private fun refreshRunningWave(gender: Int) {
        if (rpRunningWave.parent == null) {
            val layoutParams = LayoutParams(DensityUtils.dpToPx(90), DensityUtils.dpToPx(90))
            layoutParams.leftToLeft = parentId
            layoutParams.rightToRight = parentId
            layoutParams.topToTop = parentId
            addView(rpRunningWave, layoutParams)
        }
        when (gender) {
            1 -> {
                rpRunningWave.setColor(R.color.a_bg_color_1db5ff)
                ivRunningAvatar.borderColor = ContextProvider.getColor(R.color.a_bg_color_1db5ff)
            }
            2 -> {
                rpRunningWave.setColor(R.color.a_bg_color_fa4fe5)
                ivRunningAvatar.borderColor = ContextProvider.getColor(R.color.a_bg_color_fa4fe5)
            }
            else -> {
                rpRunningWave.setColor(R.color.white)
                ivRunningAvatar.borderColor = ContextProvider.getColor(R.color.white)
            }
        }
    }

}
