package com.lormedex.social.pk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The PK score bar: the allies' share of the two scores from the left, the enemy's from the
 * right; half and half while both are 0.
 */
class SocialPKProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val alliesPaint = Paint().apply { color = 0xFFE8457A.toInt() }
    private val enemyPaint = Paint().apply { color = 0xFF3D7BE8.toInt() }
    /** The allies' share of the bar, 0..1. */
    var alliesShare = 0.5f
        private set

    fun setProgress(left: Long, right: Long) {
        alliesShare = if (left + right == 0L) 0.5f else left.toFloat() / (left + right)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val split = width * alliesShare
        canvas.drawRect(0f, 0f, split, height.toFloat(), alliesPaint)
        canvas.drawRect(split, 0f, width.toFloat(), height.toFloat(), enemyPaint)
    }
}
