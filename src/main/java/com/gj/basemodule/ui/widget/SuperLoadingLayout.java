package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gj.basemodule.R;

/**
 * Switches between loading, empty, error and content. The content is the layout's own children;
 * the empty (and error) state is the child with id tvEmpty.
 */
public class SuperLoadingLayout extends FrameLayout {
    public static final int LOADING = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = 2;
    public static final int CONTENT = 3;

    private ProgressBar progress;

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progress = new ProgressBar(getContext());
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setStatus(int status) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown;
            if (child == progress) {
                shown = status == LOADING;
            } else if (child.getId() == R.id.tvEmpty) {
                shown = status == EMPTY || status == ERROR;
            } else {
                shown = status == CONTENT;
            }
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
