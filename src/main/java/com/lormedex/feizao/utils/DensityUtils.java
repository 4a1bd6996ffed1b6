/*
 * Converts dp to pixels using the app resources' display density, and detaches a view from its
 * parent.
 */
package com.lormedex.feizao.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import tv.guojiang.core.util.ContextProvider;

/**
 * Screen density conversions and view helpers.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to whole pixels, rounded. */
    public static int dpToPx(float dp) {
        // Rounded to nearest: at density 2.75, 3dp is 8.25 px and gives 8.
        return Math.round(dp * ContextProvider.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /** Takes the view out of its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        // Also covers a view with no parent, since getParent then returns null and the instanceof
        // test fails.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
