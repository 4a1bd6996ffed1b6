/*
 * Draws two fading rings that grow from the view's centre. An endless 1.5 s linear animator writes
 * progress and redraws. start shows the view and runs the animator; stop and detaching cancel it,
 * and stop also hides the view.
 */
package com.lormedex.feizao.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

/**
 * Rings that spread out from the centre and fade while someone talks on a seat.
 */
public class RippleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public RippleView(Context context) {
        super(context);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        setVisibility(GONE);
    }

    /** The rings' colour, as a colour resource. */
    public void setColor(int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void start() {
        setVisibility(VISIBLE);
        // A second start while running keeps the rings' phase instead of restarting from 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 2; i++) {
            // The two rings are half a cycle apart: at progress 0.7 one is at 0.7 and the other at
            // (0.7 + 0.5) % 1 = 0.2.
            float p = (progress + i / 2f) % 1f;
            // Alpha falls linearly from 153 at p = 0 to 0 at p = 1, replacing the alpha of the
            // colour set by setColor.
            paint.setAlpha((int) (255 * (1 - p) * 0.6f));
            // Radius runs from 60% to 100% of half the smaller side, e.g. 60 to 100 px in a 200 px
            // square.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.6f + 0.4f * p), paint);
        }
    }
}
