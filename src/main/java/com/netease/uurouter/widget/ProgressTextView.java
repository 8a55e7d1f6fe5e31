/*
 * Draws its text twice, split by a vertical line at the progress fraction of the width. The part
 * left of the line uses the foreground colors and the part right of it uses the background colors.
 * The single-color setter gives both fields the same object, which makes onDraw fall back to one
 * plain pass.
 */
package com.netease.uurouter.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ProgressTextView extends AppCompatTextView {
    private ColorStateList mColorForeground;
    private ColorStateList mColorBackground;
    private float mPercent;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Compares references, so this is also true before any color setter has run, when both
        // fields are null.
        if (mColorForeground == mColorBackground) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        // Calls super to skip the override below, which would overwrite both fields with one
        // color.
        super.setTextColor(mColorForeground);
        // With a width of 200 and progress 40, mPercent is 0.4, so this pass clips to x 0..80 and
        // the next pass clips to x 80..200.
        canvas.clipRect(0, 0, getWidth() * mPercent, getHeight());
        super.onDraw(canvas);
        canvas.restore();
        canvas.save();
        super.setTextColor(mColorBackground);
        canvas.clipRect(getWidth() * mPercent, 0, getWidth(), getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setProgress(int progress) {
        // Treats progress as a percentage, so 40 becomes 0.4; the value is not clamped.
        mPercent = (float) progress / 100f;
        invalidate();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // Sharing one object makes the reference check in onDraw pass, so the text draws in a
        // single normal pass.
        mColorForeground = colors;
        mColorBackground = colors;
        super.setTextColor(mColorForeground);
    }

    public void setTextColor(ColorStateList foregroundColor, ColorStateList backgroundColor) {
        mColorForeground = foregroundColor;
        mColorBackground = backgroundColor;
        invalidate();
    }
}
