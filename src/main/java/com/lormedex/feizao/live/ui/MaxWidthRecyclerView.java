/*
 * RecyclerView that reads android:maxWidth once at inflation and clamps its measured width to that
 * value. Scrolling can be switched off at runtime through setScrollEnable.
 */
package com.lormedex.feizao.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list no wider than its android:maxWidth. With scrolling turned off it takes no touches, so they
 * reach the view beneath it.
 */
public class MaxWidthRecyclerView extends RecyclerView {
    private final int maxWidth;
    private boolean scrollEnable = true;

    public MaxWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxWidth});
        // Without the attribute this is 0, and onMeasure then leaves the width spec untouched.
        maxWidth = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxWidth > 0) {
            int mode = MeasureSpec.getMode(widthSpec);
            // UNSPECIFIED gets the cap itself, and other modes take the smaller of the parent size
            // and the cap; for example, AT_MOST 1080 with maxWidth 600 becomes AT_MOST 600.
            int size = mode == MeasureSpec.UNSPECIFIED ? maxWidth : Math.min(MeasureSpec.getSize(widthSpec), maxWidth);
            // EXACTLY stays EXACTLY at the clamped size, and every other mode is passed on as
            // AT_MOST.
            widthSpec = MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.EXACTLY ? mode : MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false here lets child views keep getting touches while scrolling is off.
        return scrollEnable && super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollEnable && super.onTouchEvent(e);
    }
}
