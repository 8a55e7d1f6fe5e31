package com.netease.uurouter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.uurouter.StyleableAttributes;

/**
 * Indeterminate loading ring: a background circle with a rotating arc drawn over it while the view
 * is visible.
 */
public class CircularProgressView extends View {
    private static final float SWEEP_ANGLE = 90;
    private static final float DEGREES_PER_FRAME = 8;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStartAngle = 0;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.CircularProgressView, defStyleAttr, 0);
        int backgroundColor = a.getColor(StyleableAttributes.CircularProgressView_cpv_backgroundColor, Color.TRANSPARENT);
        int progressColor = a.getColor(StyleableAttributes.CircularProgressView_cpv_progressColor, Color.WHITE);
        float strokeWidth = a.getDimension(StyleableAttributes.CircularProgressView_cpv_strokeWidth,
                2 * getResources().getDisplayMetrics().density);
        a.recycle();

        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mBackgroundPaint.setColor(backgroundColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(progressColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = mProgressPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mOval, 0, 360, false, mBackgroundPaint);
        canvas.drawArc(mOval, mStartAngle, SWEEP_ANGLE, false, mProgressPaint);
        // Keeps spinning only while shown; a hidden view stops asking for frames.
        if (isShown()) {
            mStartAngle = (mStartAngle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
