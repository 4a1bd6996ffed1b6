/*
 * Wraps a PopupWindow around one inflated layout sized to its content, and toggles it as a
 * drop-down under an anchor view; subclasses reach the inflated views through rootView.
 */
package com.lormedex.feizao.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup showing the layout given to the constructor (kept in rootView). A touch outside it
 * dismisses it.
 */
public class BasePopupWindow extends PopupWindow {

    protected View rootView;

    public BasePopupWindow(Activity activity, int layoutRes) {
        super(activity);
        // Inflated with no parent, so the root's own layout width and height are not applied; the
        // size comes from the WRAP_CONTENT calls below.
        rootView = activity.getLayoutInflater().inflate(layoutRes, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Shows the popup below relyView, or dismisses it when it is showing. */
    public void toggle(View relyView) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(relyView);
        }
    }
}
