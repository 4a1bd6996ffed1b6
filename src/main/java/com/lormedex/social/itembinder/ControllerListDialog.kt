/*
 * Shows the room's admins as a vertical list of buttons and hands the tapped admin to onRemove.
 * setData clears and rebuilds the list, so each call replaces the previous admins.
 */
package com.lormedex.social.itembinder

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout
import com.lormedex.feizao.live.model.ControlAdmin

/** The room's admins; a tap on one removes it ([onRemove]). */
class ControllerListDialog(activity: Activity, private val onRemove: (ControlAdmin) -> Unit) : Dialog(activity) {
    private val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    init {
        setContentView(list)
    }

    fun setData(admins: List<ControlAdmin>) {
        list.removeAllViews()
        admins.forEach { admin ->
            list.addView(Button(context).apply {
                // An admin without a nickname is shown by uid.
                text = "${admin.nickname ?: admin.uid}  移除"
                setOnClickListener { onRemove(admin) }
            })
        }
    }
}
