package com.lormedex.feizao.ui;

import android.app.Activity;
import android.view.View;

/**
 * Confirm dialog built with positive/negative wording: negative is the left button, positive the
 * right one.
 */
public class NewBeautyDialog extends ConfirmDialog {

    private NewBeautyDialog(ConfirmDialogBuilder b) {
        super(b.context, b);
    }

    public static class Builder {
        private final ConfirmDialogBuilder b;

        public Builder(Activity activity) {
            b = new ConfirmDialogBuilder(activity);
        }

        public Builder setTitle(String title) {
            b.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            b.setMessage(message);
            return this;
        }

        public Builder setMessage(int resId) {
            b.setMessage(resId);
            return this;
        }

        public Builder setGravity(int gravity) {
            b.setMessageGravity(gravity);
            return this;
        }

        public Builder setPositiveText(String text) {
            b.setRightText(text);
            return this;
        }

        public Builder setPositiveText(int resId) {
            b.setRightText(resId);
            return this;
        }

        public Builder setNegativeText(String text) {
            b.setLeftText(text);
            return this;
        }

        public Builder setNegativeText(int resId) {
            b.setLeftText(resId);
            return this;
        }

        public Builder setPositiveClick(View.OnClickListener listener) {
            b.setRightClickListener(listener);
            return this;
        }

        public Builder setNegativeClick(View.OnClickListener listener) {
            b.setLeftClickListener(listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            b.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            b.canceledOnTouchOutside = cancel;
            return this;
        }

        public NewBeautyDialog build() {
            return new NewBeautyDialog(b);
        }
    }
}
