/*
 * Fills a rectangle of one color in proportion to a progress fraction, either left to right or
 * bottom to top. The orientation and color come from the pgv_ attributes in the constructor. Each
 * setter stores its value and calls invalidate, and onDraw reads the current fields.
 */
package com.netease.uurouter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.netease.uurouter.StyleableAttributes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProgressView extends View {
    /**
     * Holds the orientation codes; with source retention it exists only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Orientation {
        int HORIZONTAL = 0;
        int VERTICAL = 1;
    }

    private int mOrientation = Orientation.HORIZONTAL;
    private Paint mPaint;
    private float mProgress = 0f;


    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the attributes without defStyleAttr, so a default style passed in does not supply
        // these values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.ProgressView);

        int orientation = typedArray.getInt(StyleableAttributes.ProgressView_pgv_orientation, Orientation.HORIZONTAL);
        // Defaults to horizontal and blue when the attributes are absent.
        int color = typedArray.getColor(StyleableAttributes.ProgressView_pgv_color, Color.BLUE);

        typedArray.recycle();

        setOrientation(orientation);
        setColor(color);

        // Gives the layout editor preview a visible 30% bar, since progress otherwise starts at 0.
        if (isInEditMode()) {
            setProgress(0.3f);
        }
    }

    @Keep
    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mOrientation) {
            case Orientation.HORIZONTAL:
                // Fills from the left: progress 0.25 on a 400px width draws x 0..100.
                canvas.drawRect(0, 0, mProgress * getWidth(), getHeight(), mPaint);
                break;
            case Orientation.VERTICAL:
                // Fills upward from the bottom: progress 0.25 on a 200px height draws y 150..200.
                // An orientation other than 0 or 1 draws nothing.
                canvas.drawRect(0, (1f - mProgress) * getHeight(), getWidth(), getHeight(), mPaint);
                break;
        }
    }

    public void setColor(int color) {
        // Builds a new anti-aliased Paint on every call rather than changing the existing one.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        invalidate();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        invalidate();
    }

    @Keep
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }
}
