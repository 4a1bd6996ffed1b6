/*
 * Text view that adds nothing to AppCompatTextView beyond the constructor a layout inflater calls
 * with XML attributes.
 */
package com.lormedex.feizao.ui.gifdrawable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text may carry image spans (level, medal and guard badges).
 */
public class GifTextView extends AppCompatTextView {
    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
