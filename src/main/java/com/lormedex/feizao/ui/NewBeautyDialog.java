/*
 * Thin renaming layer over ConfirmDialog. The Builder forwards every setter to a
 * ConfirmDialogBuilder made from the Activity. build hands that builder to ConfirmDialog, which
 * does all the layout work.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.view.View;

/**
 * Confirm dialog built with positive/negative wording: negative is the left button, positive the
 * right one.
 */
public class NewBeautyDialog extends ConfirmDialog {

    /**
     * Private, so dialogs come only from Builder, with the Activity given to Builder as the
     * context.
     */
    private NewBeautyDialog(ConfirmDialogBuilder builder) {
        super(builder.context, builder);
    }

    public static class Builder {
        private final ConfirmDialogBuilder confirmBuilder;

        public Builder(Activity activity) {
            confirmBuilder = new ConfirmDialogBuilder(activity);
        }

        public Builder setTitle(String title) {
            confirmBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            confirmBuilder.setMessage(message);
            return this;
        }

        public Builder setMessage(int resId) {
            confirmBuilder.setMessage(resId);
            return this;
        }

        public Builder setGravity(int gravity) {
            confirmBuilder.setMessageGravity(gravity);
            return this;
        }

        /**
         * Positive wording and clicks go to the right button and negative ones to the left,
         * matching ConfirmDialog's confirm and cancel sides.
         */
        public Builder setPositiveText(String text) {
            confirmBuilder.setRightText(text);
            return this;
        }

        public Builder setPositiveText(int resId) {
            confirmBuilder.setRightText(resId);
            return this;
        }

        public Builder setNegativeText(String text) {
            confirmBuilder.setLeftText(text);
            return this;
        }

        public Builder setNegativeText(int resId) {
            confirmBuilder.setLeftText(resId);
            return this;
        }

        public Builder setPositiveClick(View.OnClickListener listener) {
            confirmBuilder.setRightClickListener(listener);
            return this;
        }

        public Builder setNegativeClick(View.OnClickListener listener) {
            confirmBuilder.setLeftClickListener(listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            confirmBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            // ConfirmDialogBuilder has no setter for this flag, so the field is written directly
            // through package access.
            confirmBuilder.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Each call builds a new dialog, and the wrapped builder keeps its state, so a second
         * build repeats the same setup.
         */
        public NewBeautyDialog build() {
            return new NewBeautyDialog(confirmBuilder);
        }
    }
}
