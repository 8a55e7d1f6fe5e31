/*
 * Draws a circular progress ring with a gap at the top: a faint outer circle, a translucent track,
 * and a coloured arc whose sweep follows a 0–100 progress value. The constructor reads colour,
 * stroke width and gap angle from attributes and fixes the arc's angles. onSizeChanged builds the
 * rectangles that onDraw needs, so nothing is drawn before the first size change. Progress
 * triggers a redraw on each set and survives state save and restore.
 */
package com.netease.uurouter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.netease.uurouter.ColorRes;
import com.netease.uurouter.DimenRes;
import com.netease.uurouter.StyleableAttributes;

public class BoostProgressView extends View {

    private Paint mPaint;
    private Paint mPaintBackground;
    private Paint mPaintBigCircle;

    private float mProgress = 0f;

    private RectF mRectF;
    private RectF mRectFBigCircle;
    private RectF mRectFClip;

    private float mTopSpaceAngle;
    private float mStartAngle;
    private float mFullAngle;

    public BoostProgressView(Context context) {
        this(context, null);
    }

    public BoostProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoostProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.BoostProgressView, defStyleAttr, 0);
        int progressColor = a.getColor(StyleableAttributes.BoostProgressView_bpv_progressColor, Color.RED);
        int strokeWidth = a.getDimensionPixelSize(StyleableAttributes.BoostProgressView_bpv_strokeWidth,
                getResources().getDimensionPixelSize(DimenRes.circleprogressview_default_stroke_width));
        mTopSpaceAngle =  a.getFloat(StyleableAttributes.BoostProgressView_bpv_topSpaceAngle, 30);
        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(progressColor);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBackground.setColor(ContextCompat.getColor(context, ColorRes.color_gray));
        // Alpha is out of 255, so the track draws at about a quarter of the gray's opacity, and
        // the outer circle at 15 is fainter still.
        mPaintBackground.setAlpha(60);
        mPaintBackground.setStrokeWidth(strokeWidth);
        mPaintBackground.setStyle(Paint.Style.STROKE);

        mPaintBigCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBigCircle.setColor(ContextCompat.getColor(context, ColorRes.progress_background));
        mPaintBigCircle.setAlpha(15);
        mPaintBigCircle.setStrokeWidth(getResources().getDimensionPixelSize(DimenRes.circleprogressview_circle_stroke_width));
        mPaintBigCircle.setStyle(Paint.Style.STROKE);

        // Angles follow drawArc, where 0 is three o'clock and positive runs clockwise, so -90 is
        // twelve o'clock. With a 30° gap the arc starts at -75 and sweeps 330, ending 15° left of
        // the top.
        mStartAngle = -90 + mTopSpaceAngle / 2;
        mFullAngle = 360 - mTopSpaceAngle;
    }

    /**
     * These are kept under code shrinking so the getter and setter can be reached by name through
     * reflection.
     */
    @Keep
    public float getProgress() {
        return mProgress;
    }

    @Keep
    public void setProgress(float progress) {
        // The value is stored as given, without clamping, and invalidate schedules onDraw to
        // repaint the arc.
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These rectangles are null until onSizeChanged runs.
        if (mRectFClip == null || mRectFBigCircle == null || mRectF == null) {
            return;
        }

        canvas.save();
        // leave the top center area (the gap between the arc ends) undrawn
        canvas.clipRect(mRectFClip, Region.Op.DIFFERENCE);

        // Drawn back to front: outer circle, then full track, then progress on top. A progress of
        // 50 with a 30° gap sweeps 165°.
        canvas.drawArc(mRectFBigCircle, mStartAngle, mFullAngle, false, mPaintBigCircle);
        canvas.drawArc(mRectF, mStartAngle, mFullAngle, false, mPaintBackground);
        canvas.drawArc(mRectF, mStartAngle, mFullAngle * (mProgress / 100), false, mPaint);
        // Restoring drops the clip so it does not affect later drawing on this canvas.
        canvas.restore();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.progress = this.mProgress;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not produced by this view go straight to the superclass.
        if(!(state instanceof SavedState)){
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.mProgress = ss.progress;
    }

    private static class SavedState extends BaseSavedState {
        float progress = 0;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The progress is written after the superclass state and read back in the same order
            // by the Parcel constructor, so the two must stay in step.
            super.writeToParcel(out, flags);
            out.writeFloat(this.progress);
        }

        /**
         * Parcel rebuilds the state through this public static CREATOR.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stroke is centred on the path, so insetting by half the stroke width plus padding keeps
        // each ring inside the view.
        mRectF = new RectF(
                mPaint.getStrokeWidth() / 2 + getPaddingLeft(),
                mPaint.getStrokeWidth() / 2 + getPaddingTop(),
                w - mPaint.getStrokeWidth() / 2 - getPaddingRight(),
                h - mPaint.getStrokeWidth() / 2 - getPaddingBottom());
        mRectFBigCircle = new RectF(
                mPaintBigCircle.getStrokeWidth() / 2 + getPaddingLeft(),
                mPaintBigCircle.getStrokeWidth() / 2 + getPaddingTop(),
                w - mPaintBigCircle.getStrokeWidth() / 2 - getPaddingRight(),
                h - mPaintBigCircle.getStrokeWidth() / 2 - getPaddingBottom());

        // sin(mTopSpaceAngle) * (min(w, h) / 2)
        float clipSize = (float) ((Math.min(w, h) / 2) * Math.sin(Math.toRadians(mTopSpaceAngle)));
        // The clip is clipSize wide, centred, running from the top down to mid-height. For a
        // 200×200 view at 30°, clipSize is 100 × 0.5 = 50, giving 75 to 125 across and 0 to 100
        // down. Note that min(w, h) / 2 is integer division.
        mRectFClip = new RectF((w - clipSize) / 2, 0, w / 2 + clipSize / 2, h / 2);
    }
}
