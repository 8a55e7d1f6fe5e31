/*
 * Draws an image span centred vertically on the text's ascent-to-descent band instead of resting
 * on the baseline.
 */
package com.netease.uurouter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 能将 drawable 和 Text top bottom center 的 ImageSpan。
 * 用法：
 * spanBuilder.setSpan(CenteredImageSpan(context, DrawableResId), charStart, charEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
 */
public final class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int drawableRes) {
        super(context, drawableRes, ImageSpan.ALIGN_BASELINE);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;

        int saveCount = canvas.save();
        //noinspection TryFinallyCanBeTryWithResources
        try {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // y is the baseline, ascent is negative and descent positive, so their average with y
            // is the band's midpoint. With y 100, ascent -40, descent 10 and a 20-pixel-high
            // drawable, the midpoint is 85 and transY is 75.
            int transY = (y + y + fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
        } finally {
            // This runs even if drawing throws, so the translation does not carry into later
            // drawing.
            canvas.restoreToCount(saveCount);
        }
    }
}
