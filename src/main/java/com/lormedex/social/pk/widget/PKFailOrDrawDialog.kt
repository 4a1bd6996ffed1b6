package com.lormedex.social.pk.widget

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.lormedex.feizao.extensions.dp

/**
 * The PK is lost, or ended in a draw.
 */
class PKFailOrDrawDialog(context: Context) : Dialog(context) {
    private val text = TextView(context).apply { setPadding(24.dp, 24.dp, 24.dp, 24.dp) }

    init {
        setContentView(text)
    }

    fun setFailOrDraw(isDraw: Boolean) {
        text.text = if (isDraw) "PK平局" else "PK失败"
    }
}
