/*
 * Plays the PK match intro on the match layout. setAvatars and setNicknames fill the two sides.
 * start slides both sides in from half the root width, then shrinks VS from three times its size.
 * reset cancels the animation and restores the views. The listener is attached only at start, and
 * reset drops it, so it has to be set again before the next start.
 */
package com.lormedex.social.pk

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gj.basemodule.image.ImageLoader
import com.lormedex.social.R

/**
 * The PK match animation in [root] (layout_social_room_pk_match): the two owners slide in from
 * their sides, then "VS" pops up between them.
 */
class SocialPKAnimation(private val root: RelativeLayout) {
    private val avatarAllies = root.findViewById<ImageView>(R.id.ivPKMatchAvatarAllies)
    private val avatarEnemy = root.findViewById<ImageView>(R.id.ivPKMatchAvatarEnemy)
    private val nicknameAllies = root.findViewById<TextView>(R.id.tvPKMatchNicknameAllies)
    private val nicknameEnemy = root.findViewById<TextView>(R.id.tvPKMatchNicknameEnemy)
    private val vs = root.findViewById<View>(R.id.tvPKMatchVs)
    /**
     * Attached when start runs, not when set, so a listener set after start is not told about the
     * running animation.
     */
    private var listener: AnimatorListenerAdapter? = null
    private var animator: AnimatorSet? = null

    fun setAvatars(left: String?, right: String?) {
        ImageLoader.getInstance().loadAvatar(root.context, avatarAllies, left)
        ImageLoader.getInstance().loadAvatar(root.context, avatarEnemy, right)
    }

    fun setNicknames(left: String?, right: String?) {
        nicknameAllies.text = left
        nicknameEnemy.text = right
    }

    /** Told when the animation ends. */
    fun setAnimatorListener(listener: AnimatorListenerAdapter) {
        this.listener = listener
    }

    fun start() {
        // Read at start, so the root must already be laid out. With a width of 1080 each side
        // starts 540 px off, allies left and enemy right; with a width of 0 nothing moves.
        val half = root.width / 2f
        animator = AnimatorSet()
        // The slide lasts 500 ms and the VS pop 400 ms after it, 900 ms in all.
        animator!!.playSequentially(
                AnimatorSet().apply {
                    playTogether(slide(avatarAllies, -half), slide(nicknameAllies, -half),
                            slide(avatarEnemy, half), slide(nicknameEnemy, half))
                    duration = 500
                },
                AnimatorSet().apply {
                    playTogether(ObjectAnimator.ofFloat(vs, "scaleX", 3f, 1f), ObjectAnimator.ofFloat(vs, "scaleY", 3f, 1f))
                    duration = 400
                })
        listener?.let { animator!!.addListener(it) }
        animator!!.start()
    }

    private fun slide(view: View, from: Float) = ObjectAnimator.ofFloat(view, "translationX", from, 0f)

    /** Stops the animation and puts the views back, ready for the next PK. */
    fun reset() {
        listener = null
        // Listeners are removed before cancel, so cancelling reports no cancel or end to the old
        // listener.
        animator?.removeAllListeners()
        animator?.cancel()
        // Cancel leaves the views mid-way, so translation and scale are set back to their rest
        // values by hand.
        for (view in listOf<View>(avatarAllies, avatarEnemy, nicknameAllies, nicknameEnemy)) view.translationX = 0f
        vs.scaleX = 1f
        vs.scaleY = 1f
    }
}
