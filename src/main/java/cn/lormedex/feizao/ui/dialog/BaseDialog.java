/*
 * Wraps a platform Dialog around a layout that is inflated once, in the constructor. Callers can
 * look up and set views in that layout before showing it, because show() attaches it as the
 * dialog's content only at that point. ClickHandler is an inner class, so it reaches the outer
 * dialog field and can close it after the wrapped listener has run.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.lormedex.feizao.R;

/**
 * Holds a dialog whose content is the given layout (contentView). The content is attached when
 * the dialog is shown.
 */
public class BaseDialog {

    protected Context context;
    protected Dialog dialog;
    protected View contentView;

    public BaseDialog(Context context, @LayoutRes int layout) {
        this.context = context;
        // The layout is inflated with a null parent, so its root layout params take effect only
        // once setContentView attaches it. findViewById works on it before the dialog is ever
        // shown.
        contentView = LayoutInflater.from(context).inflate(layout, null);
        dialog = new Dialog(context, R.style.base_dialog);
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Dialog show() {
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }

    /** Shows the dialog and returns it. */
    public Dialog create() {
        return show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Passes a click to the listener, then closes the dialog unless dismiss was cleared. */
    public class ClickHandler implements View.OnClickListener {

        private final View.OnClickListener listener;
        /**
         * Callers in the package or subclasses can set this to false, which keeps the dialog open
         * after the listener runs.
         */
        protected boolean dismiss = true;

        public ClickHandler(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
            if (dismiss) {
                dialog.dismiss();
            }
        }
    }
}
