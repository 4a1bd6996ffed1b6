package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image cut to a circle (type 0) or to rounded corners (any other type), with an optional border.
 */
public class CornerImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;
    private int type;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (type == 0) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 8f);
                }
            }
        });
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setBorderWidth(int px) {
        borderPaint.setStrokeWidth(px);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }

    /** 0 = circle, else rounded corners. */
    public void setType(int type) {
        this.type = type;
        invalidateOutline();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder && borderPaint.getStrokeWidth() > 0) {
            float half = borderPaint.getStrokeWidth() / 2;
            if (type == 0) {
                canvas.drawOval(half, half, getWidth() - half, getHeight() - half, borderPaint);
            } else {
                canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, getWidth() / 8f, getWidth() / 8f, borderPaint);
            }
        }
    }
}
