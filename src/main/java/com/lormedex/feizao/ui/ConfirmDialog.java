/*
 * Two-button dialog built through ConfirmDialogBuilder. The builder collects texts, listeners and
 * flags, and the constructor reads them once to set up the layout. Changing the builder after
 * build therefore has no effect on that dialog.
 */
package com.lormedex.feizao.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * A message with an optional title and two buttons, left (cancel) and right (confirm). A button
 * click runs its listener and closes the dialog.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Protected so that only the builder and subclasses create it; the base_dialog style is
     * applied before the layout is set.
     */
    protected ConfirmDialog(Context context, ConfirmDialogBuilder builder) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_base_confirm);
        TextView title = findViewById(R.id.tv_dialog_title);
        TextView message = findViewById(R.id.tv_dialog_message);
        // Title and message are touched only when set; otherwise their visibility stays as the
        // layout defines it.
        if (builder.title != null) {
            title.setText(builder.title);
            title.setVisibility(View.VISIBLE);
        }
        if (builder.message != null) {
            message.setText(builder.message);
            // The gravity is applied only together with a message, so setMessageGravity alone
            // changes nothing.
            message.setGravity(builder.messageGravity);
            message.setVisibility(View.VISIBLE);
        }
        // Unset button texts fall back to the cancel and confirm strings, and a null listener just
        // closes the dialog.
        bindButton(R.id.tv_dialog_left, builder.leftText != null ? builder.leftText : context.getString(R.string.cancel), builder.leftListener);
        bindButton(R.id.tv_dialog_right, builder.rightText != null ? builder.rightText : context.getString(R.string.confirm), builder.rightListener);
        // Both flags default to true, so back press and outside touch close the dialog unless the
        // builder turned them off.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    private void bindButton(int id, String text, final View.OnClickListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing; if it
                // throws, the dialog stays open.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /** Confirm is the right button and cancel the left one. */
    public static class ConfirmDialogBuilder {
        /**
         * Used for string lookup in the int-resource setters and as the dialog's context in build.
         */
        final Context context;
        String title;
        String message;
        /**
         * CENTER unless setMessageGravity was called.
         */
        int messageGravity = android.view.Gravity.CENTER;
        String leftText;
        String rightText;
        View.OnClickListener leftListener;
        View.OnClickListener rightListener;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setLeftText(int resId) {
            return setLeftText(context.getString(resId));
        }

        public ConfirmDialogBuilder setLeftText(String text) {
            leftText = text;
            return this;
        }

        public ConfirmDialogBuilder setRightText(int resId) {
            return setRightText(context.getString(resId));
        }

        public ConfirmDialogBuilder setRightText(String text) {
            rightText = text;
            return this;
        }

        public ConfirmDialogBuilder setLeftClickListener(View.OnClickListener listener) {
            leftListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setRightClickListener(View.OnClickListener listener) {
            rightListener = listener;
            return this;
        }

        /**
         * The cancel and confirm setters are aliases for the left and right ones.
         */
        public ConfirmDialogBuilder setCancelText(String text) {
            return setLeftText(text);
        }

        public ConfirmDialogBuilder setConfirmText(String text) {
            return setRightText(text);
        }

        public ConfirmDialogBuilder setConfirmListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        /**
         * Every call makes a new dialog from the current builder state; create is the same call
         * under another name.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(context, this);
        }

        public ConfirmDialog create() {
            return build();
        }
    }
}
