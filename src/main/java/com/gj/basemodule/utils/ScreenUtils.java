package com.gj.basemodule.utils;

import android.content.Context;

import tv.guojiang.core.util.ContextProvider;

/**
 * Screen size.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Screen width in pixels (the app's when context is null). */
    public static int getScreenWidth(Context context) {
        Context c = context != null ? context : ContextProvider.getContext();
        return c.getResources().getDisplayMetrics().widthPixels;
    }
}
