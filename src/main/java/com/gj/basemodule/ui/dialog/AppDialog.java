package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The base module's dialog, built with a theme.
 */
public class AppDialog extends Dialog {

    public AppDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
