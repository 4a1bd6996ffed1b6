package com.lormedex.social.pk.widget

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.lormedex.feizao.extensions.dp
import com.lormedex.feizao.live.manager.PkApi
import com.lormedex.feizao.live.model.SocialPKUser
import io.reactivex.disposables.Disposable

/**
 * Picks a listener of room [rid] (a member not on a seat) to invite as a PK helper; picking one
 * closes the dialog.
 */
class PKUserSelectDialog(private val activity: Activity, private val rid: String) : Dialog(activity) {
    private val list = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(16.dp, 16.dp, 16.dp, 16.dp)
    }
    private var onSelected: ((SocialPKUser) -> Unit)? = null
    private var loading: Disposable? = null

    init {
        setContentView(list)
        setOnDismissListener { loading?.dispose() }
    }

    fun setOnUserSelected(onSelected: (SocialPKUser) -> Unit) {
        this.onSelected = onSelected
    }

    override fun show() {
        super.show()
        loading = PkApi.getInstance().getPkHelpers(rid).subscribe({ users ->
            list.removeAllViews()
            if (users.isEmpty()) list.addView(TextView(activity).apply { text = "暂无可邀请的用户" })
            for (user in users) {
                list.addView(TextView(activity).apply {
                    text = user.nickname
                    setPadding(0, 8.dp, 0, 8.dp)
                    setOnClickListener {
                        onSelected?.invoke(user)
                        dismiss()
                    }
                })
            }
        }, { })
    }
}
