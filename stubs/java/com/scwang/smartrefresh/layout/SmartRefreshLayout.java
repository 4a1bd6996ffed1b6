// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): a ViewGroup hosting one content view.
// Pulling the content down past its top starts a refresh, pulling it up past its bottom starts a load-more
// (when enabled); autoRefresh() starts a refresh from code. Each lasts until finishRefresh()/finishLoadmore().
// No header/footer art: the content is shifted by half the drag while pulling.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int NONE = 0, REFRESHING = 1, LOADING = 2;

    private int state = NONE;
    private boolean enableLoadmore = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private final int touchSlop;
    /** Drag distance (px) past which a release starts a refresh or load-more. */
    private final int triggerDistance;
    private float downY;
    private boolean dragging;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only the first child is measured and placed. SmartRefreshLayout can also take a header and a
     * footer from its children.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(),
                    getPaddingTop() + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean pullDown = dy > touchSlop && !content.canScrollVertically(-1);
                boolean pullUp = dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1);
                if (pullDown || pullUp) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = ev.getY() - downY;
                if (offset < 0 && !enableLoadmore) {
                    offset = 0;
                }
                content.setTranslationY(offset / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (offset >= triggerDistance) {
                        startRefresh();
                    } else if (offset <= -triggerDistance && enableLoadmore) {
                        startLoadmore();
                    }
                }
                offset = 0;
                return true;
            default:
                return false;
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        state = LOADING;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /** Starts a refresh unless one is running; the listener is called on the next main-loop turn. */
    @Override
    public boolean autoRefresh() {
        if (state != NONE) {
            return false;
        }
        state = REFRESHING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The layout goes back to idle at once, with nothing to close. The library instead
        // animates its header closed before it takes new pulls.
        if (state == REFRESHING) {
            state = NONE;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        // The layout goes back to idle at once. The library instead animates its footer closed.
        if (state == LOADING) {
            state = NONE;
        }
        return this;
    }
}
