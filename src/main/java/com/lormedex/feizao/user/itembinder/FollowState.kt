/*
 * Styles a follow-button TextView as either followed or not followed by swapping its text, text
 * color, background and left icon. Each branch sets all four, so a reused view keeps nothing from
 * its earlier state.
 */
package com.lormedex.feizao.user.itembinder

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.lormedex.feizao.R

import tv.guojiang.core.util.ContextProvider

fun TextView.setFollowState(isFollow: Boolean) {
    if (isFollow) {
        text = ContextProvider.getString(R.string.focused)
        setTextColor(ContextProvider.getColor(R.color.a_text_color_ff0071))
        setCompoundDrawables(null, null, null, null)
        setBackgroundDrawable(ContextProvider.getResources().getDrawable(R.drawable.bg_unfollow_selector))
    } else {
        text = ContextProvider.getString(R.string.focus)
        setTextColor(ContextProvider.getColor(R.color.white))
        val drawable: Drawable = ContextProvider.getResources().getDrawable(R.drawable.icon_live_idcard_follow)
        // setCompoundDrawables draws the icon at its bounds, so without this line the icon would
        // have zero size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        setCompoundDrawables(drawable, null, null, null)
        setBackgroundDrawable(ContextProvider.getResources().getDrawable(R.drawable.bg_follow_selector))
    }
}
