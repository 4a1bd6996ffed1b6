package com.lormedex.social.pk.widget

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.lormedex.feizao.extensions.dp
import com.lormedex.feizao.live.model.SocialPKUser

/**
 * The PK is won: the winning owner and the side's top sender.
 */
class PKWinDialog(context: Context) : Dialog(context) {
    private val text = TextView(context).apply { setPadding(24.dp, 24.dp, 24.dp, 24.dp) }

    init {
        setContentView(text)
    }

    fun setWinner(user: SocialPKUser?, mod: SocialPKUser?) {
        text.text = "PK胜利！" + (mod?.let { "\n主播：${it.nickname}" } ?: "") +
                (user?.let { "\n最佳助攻：${it.nickname}" } ?: "")
    }
}
