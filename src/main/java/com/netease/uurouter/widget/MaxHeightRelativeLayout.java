/*
 * Caps this RelativeLayout's measured height at the mhrl_maxHeight attribute, read once when the
 * layout is built. The cap is used only while measuring, so children are laid out as usual within
 * the capped height.
 */
package com.netease.uurouter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.netease.uurouter.StyleableAttributes;

public class MaxHeightRelativeLayout extends RelativeLayout {
    private int mMaxHeight;

    public MaxHeightRelativeLayout(Context context) {
        this(context, null);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.MaxHeightRelativeLayout, defStyleAttr, 0);
        // Falls back to -1 when the attribute is absent; onMeasure applies no cap for any negative
        // value.
        mMaxHeight = typedArray.getDimensionPixelSize(StyleableAttributes.MaxHeightRelativeLayout_mhrl_maxHeight, -1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight >= 0) {
            // Drops the parent's height spec entirely, so a 300px cap always measures AT_MOST 300,
            // whether the parent offered EXACTLY 500 or AT_MOST 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
