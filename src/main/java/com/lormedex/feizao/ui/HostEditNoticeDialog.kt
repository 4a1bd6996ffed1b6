/*
 * Dialog for editing a notice text, with a live character counter. The counter is filled once on
 * open and refreshed after every edit. Confirm passes the edited text to saveBlock, and cancel
 * closes the dialog without calling it. Both buttons go through the overridden dismiss, which also
 * hides the keyboard.
 */
package com.lormedex.feizao.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.lormedex.feizao.R
import com.gj.basemodule.ui.dialog.AppDialog
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import kotlinx.android.synthetic.main.dialog_live_notice_host.*
import tv.guojiang.core.util.ContextProvider

class HostEditNoticeDialog(context: Context, private val content: CharSequence) : AppDialog(context, R.style.base_dialog) {
    /**
     * When null, confirm just closes the dialog.
     */
    var saveBlock: ((String) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_live_notice_host)
        etContent.setText(content)
        // Puts the cursor after the existing text.
        etContent.setSelection(content.length)
        resetNumber()
        etContent.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                resetNumber()
            }
        })
        btnCancel.setOnClickListener {
            dismiss()
        }
        btnConfirm.setOnClickListener {
            dismiss()
            // The text is read from etContent after dismiss, so the callback still gets what was
            // typed.
            saveBlock?.invoke(notice)
        }
    }

    override fun dismiss() {
        etContent.clearFocus()
        KeyboardUtil.hideKeyboard(etContent)
        super.dismiss()
    }

    private val notice: String get() = etContent.text.toString()

    private val length: Int get() = notice.length

    private fun resetNumber() {
        // Shows the current length against 800, so 12 characters format as 12 and 800. The limit
        // is only displayed here and not enforced.
        tvNumber.text = ContextProvider.getString(R.string.notice_length, length, 800)
    }
}
