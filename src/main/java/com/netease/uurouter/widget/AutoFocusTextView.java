/*
 * A text view that always reports itself as focused, so TextView behaviour gated on focus, such as
 * marquee scrolling, runs whether or not it really holds focus.
 */
package com.netease.uurouter.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoFocusTextView extends AppCompatTextView {
    public AutoFocusTextView(Context context) {
        super(context);
    }

    public AutoFocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFocusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasFocus() {
        return true;
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
