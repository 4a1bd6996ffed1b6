package com.lormedex.feizao.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain message dialog with text buttons, built in code: builder() creates it, then the message
 * and buttons are set on it.
 */
public class DialogBuilder {
    private final Context context;
    private Dialog dialog;
    private TextView messageView;
    private LinearLayout buttonBar;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder builder() {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        root.addView(messageView);
        buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        root.addView(buttonBar);
        dialog.setContentView(root);
        return this;
    }

    public DialogBuilder setMsg(String msg) {
        messageView.setText(msg);
        return this;
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void addButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setOnClickListener(listener);
        buttonBar.addView(button);
    }
}
