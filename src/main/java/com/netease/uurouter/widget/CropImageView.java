package com.netease.uurouter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture behind a centred crop square. The picture is dragged and pinched so that it
 * always covers the square; getCroppedBitmap returns what lies inside the square.
 */
public class CropImageView extends AppCompatImageView {
    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint();
    private final ScaleGestureDetector mScaleDetector;
    private int mCropWidth;
    private int mCropHeight;
    private Drawable mDrawable;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(Color.argb(160, 0, 0, 0));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setCropSize(int width, int height) {
        mCropWidth = width;
        mCropHeight = height;
        invalidate();
    }

    /**
     * The picture starts scaled to cover the crop square and centred on it.
     */
    public void setCropDrawable(Drawable drawable) {
        mDrawable = drawable;
        setImageDrawable(drawable);
        fitDrawable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mDrawable != null) {
            fitDrawable();
        }
    }

    private void fitDrawable() {
        int dw = mDrawable.getIntrinsicWidth();
        int dh = mDrawable.getIntrinsicHeight();
        float scale = Math.max((float) mCropWidth / dw, (float) mCropHeight / dh);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        applyMatrix();
    }

    private RectF getCropRect() {
        float left = (getWidth() - mCropWidth) / 2f;
        float top = (getHeight() - mCropHeight) / 2f;
        return new RectF(left, top, left + mCropWidth, top + mCropHeight);
    }

    /**
     * Scales up and moves the picture back where it would leave part of the square uncovered.
     */
    private void applyMatrix() {
        if (mDrawable != null) {
            RectF crop = getCropRect();
            RectF bounds = new RectF(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            mMatrix.mapRect(bounds);
            float scale = Math.max(crop.width() / bounds.width(), crop.height() / bounds.height());
            if (scale > 1f) {
                mMatrix.postScale(scale, scale, crop.centerX(), crop.centerY());
                bounds = new RectF(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                mMatrix.mapRect(bounds);
            }
            float dx = Math.max(0, bounds.left - crop.left) + Math.min(0, bounds.right - crop.right);
            float dy = Math.max(0, bounds.top - crop.top) + Math.min(0, bounds.bottom - crop.bottom);
            mMatrix.postTranslate(-dx, -dy);
        }
        setImageMatrix(mMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress()) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            applyMatrix();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(getCropRect(), Path.Direction.CW);
        canvas.drawPath(mask, mMaskPaint);
    }

    /**
     * Null when no picture is set. The bitmap has the crop size in pixels.
     */
    public Bitmap getCroppedBitmap() {
        if (mDrawable == null || mCropWidth <= 0 || mCropHeight <= 0) {
            return null;
        }
        RectF crop = getCropRect();
        Bitmap bitmap = Bitmap.createBitmap(mCropWidth, mCropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-crop.left, -crop.top);
        canvas.concat(mMatrix);
        mDrawable.draw(canvas);
        return bitmap;
    }
}
