/*
 * Adapts a DialogInterface-style builder API onto ConfirmDialog's builder. Messages and button
 * texts pass straight through. Buttons given by resource id get a wrapping listener that reports
 * the matching DialogInterface button code. The built dialog is kept in a field so those wrappers
 * and dismiss() can refer to it after create().
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lormedex.feizao.ui.ConfirmDialog;

/**
 * Builds a message dialog with a negative (left) and a positive (right) button. create() shows
 * the dialog and returns it. A button click runs its listener and closes the dialog.
 */
public class DialogBuilder {

    private final ConfirmDialog.ConfirmDialogBuilder confirmBuilder;
    /**
     * This is null until create(). The forward() wrappers read it at click time, not when they are
     * made, so they pass the dialog built by the latest create().
     */
    private Dialog dialog;

    public DialogBuilder(Context context) {
        confirmBuilder = new ConfirmDialog.ConfirmDialogBuilder(context);
    }

    public DialogBuilder builder() {
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        confirmBuilder.setMessage(resId);
        return this;
    }

    public DialogBuilder setMessageText(String message) {
        confirmBuilder.setMessage(message);
        return this;
    }

    public DialogBuilder setMsg(String message) {
        return setMessageText(message);
    }

    public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        confirmBuilder.setRightText(resId).setRightClickListener(forward(listener, DialogInterface.BUTTON_POSITIVE));
        return this;
    }

    public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        confirmBuilder.setLeftText(resId).setLeftClickListener(forward(listener, DialogInterface.BUTTON_NEGATIVE));
        return this;
    }

    /**
     * Buttons set with string text take the View listener as it is, with no forward() wrapping, so
     * that listener gets the clicked View rather than a dialog and button code.
     */
    public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        confirmBuilder.setRightText(text).setRightClickListener(listener);
        return this;
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        confirmBuilder.setLeftText(text).setLeftClickListener(listener);
        return this;
    }

    /**
     * Turns a DialogInterface listener into a View listener that reports `which`, the button
     * constant the caller chose. A null listener gives a wrapper that does nothing on click.
     */
    private View.OnClickListener forward(final DialogInterface.OnClickListener listener, final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };
    }

    /** Builds the dialog, shows it and returns it. */
    public Dialog create() {
        dialog = confirmBuilder.build();
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing before create(), while no dialog exists.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
