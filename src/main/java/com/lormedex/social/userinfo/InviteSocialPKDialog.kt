package com.lormedex.social.userinfo

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gj.basemodule.image.ImageLoader
import com.lormedex.feizao.extensions.dp

/**
 * Another room's owner invites this room to a PK: accept (BUTTON_POSITIVE) or refuse
 * (BUTTON_NEGATIVE); either answer closes the dialog.
 */
class InviteSocialPKDialog(private val activity: Activity) : Dialog(activity) {
    private val avatar = ImageView(activity)
    private val message = TextView(activity)
    private var listener: DialogInterface.OnClickListener? = null

    init {
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dp, 16.dp, 16.dp, 16.dp)
        }
        root.addView(avatar, LinearLayout.LayoutParams(48.dp, 48.dp))
        root.addView(message)
        root.addView(button("接受PK", DialogInterface.BUTTON_POSITIVE))
        root.addView(button("拒绝", DialogInterface.BUTTON_NEGATIVE))
        setContentView(root)
    }

    private fun button(text: String, which: Int) = TextView(activity).apply {
        this.text = text
        setPadding(0, 12.dp, 0, 0)
        setOnClickListener {
            listener?.onClick(this@InviteSocialPKDialog, which)
            dismiss()
        }
    }

    fun setInviter(nickname: String?, headPic: String?) {
        message.text = "${nickname ?: ""} 邀请你进行PK"
        ImageLoader.getInstance().loadAvatar(activity, avatar, headPic)
    }

    fun setOnActionListener(listener: DialogInterface.OnClickListener) {
        this.listener = listener
    }
}
