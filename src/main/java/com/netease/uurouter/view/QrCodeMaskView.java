/*
 * Draws a QR-scanner overlay: a translucent fill over the whole view except a centred rounded
 * square, with four corner bracket bitmaps framing that square. The constructor converts fixed dp
 * sizes to pixels and rasterises the four corner drawables once. onSizeChanged rebuilds the
 * rounded-square path whenever the size changes, and onDraw uses that path as a hole in the fill.
 * getMaskSize and getMaskViewOffset expose the same centred geometry so other code can line
 * content up with the window.
 */
package com.netease.uurouter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableKt;

import com.netease.uurouter.DrawableIds;

import androidx.appcompat.content.res.AppCompatResources;

import kotlin.Pair;

import com.netease.uurouter.utils.DensityUtils;
import com.netease.uurouter.utils.VersionUtils;

public final class QrCodeMaskView extends View {

    private final int maskSize;
    /**
     * How far each corner bitmap is pushed outward past the window edge, so the brackets sit just
     * outside the hole.
     */
    private final int cornerOffset;
    private final float cornerRadius;
    private final int maskColor;
    private final Bitmap topLeftBitmap;
    private final Bitmap topRightBitmap;
    private final Bitmap bottomLeftBitmap;
    private final Bitmap bottomRightBitmap;
    /**
     * Taken from the top-left bitmap alone and used to place all four corners, so the corner
     * drawables are expected to share one size.
     */
    private final int cornerWidth;

    private Path maskPath;

    public QrCodeMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskSize = DensityUtils.dpToPx(context, 246f);
        cornerOffset = DensityUtils.dpToPx(context, 2f);
        cornerRadius = DensityUtils.dpToPx(context, 8f);
        maskColor = Color.parseColor("#80000000");

        // Each corner follows the same steps: load the drawable, rasterise it at its intrinsic
        // size, and throw IllegalStateException if either step yields null, so construction fails
        // rather than leaving a bitmap unset.
        final Drawable drawableTopLeft = AppCompatResources.getDrawable(context, DrawableIds.ic_qrcode_rect_top_left);
        if (drawableTopLeft != null) {
            final Bitmap bitmap = DrawableKt.toBitmap(drawableTopLeft, drawableTopLeft.getIntrinsicWidth(), drawableTopLeft.getIntrinsicHeight(), null);
            if (bitmap != null) {
                this.topLeftBitmap = bitmap;
            } else {
                throw new IllegalStateException("drawable invalid");
            }
        } else {
            throw new IllegalStateException("drawable invalid");
        }

        final Drawable drawableTopRight = AppCompatResources.getDrawable(context, DrawableIds.ic_qrcode_rect_top_right);
        if (drawableTopRight != null) {
            final Bitmap bitmap = DrawableKt.toBitmap(drawableTopRight, drawableTopRight.getIntrinsicWidth(), drawableTopRight.getIntrinsicHeight(), null);
            if (bitmap != null) {
                this.topRightBitmap = bitmap;
            } else {
                throw new IllegalStateException("drawable invalid");
            }
        } else {
            throw new IllegalStateException("drawable invalid");
        }

        final Drawable drawableBottomLeft = AppCompatResources.getDrawable(context, DrawableIds.ic_qrcode_rect_bottom_left);
        if (drawableBottomLeft != null) {
            final Bitmap bitmap = DrawableKt.toBitmap(drawableBottomLeft, drawableBottomLeft.getIntrinsicWidth(), drawableBottomLeft.getIntrinsicHeight(), null);
            if (bitmap != null) {
                this.bottomLeftBitmap = bitmap;
            } else {
                throw new IllegalStateException("drawable invalid");
            }
        } else {
            throw new IllegalStateException("drawable invalid");
        }

        final Drawable drawableBottomRight = AppCompatResources.getDrawable(context, DrawableIds.ic_qrcode_rect_bottom_right);
        if (drawableBottomRight != null) {
            final Bitmap bitmap = DrawableKt.toBitmap(drawableBottomRight, drawableBottomRight.getIntrinsicWidth(), drawableBottomRight.getIntrinsicHeight(), null);
            if (bitmap != null) {
                this.bottomRightBitmap = bitmap;
            } else {
                throw new IllegalStateException("drawable invalid");
            }
        } else {
            throw new IllegalStateException("drawable invalid");
        }
        cornerWidth = this.topLeftBitmap.getWidth();
    }

    public final int getMaskSize() {
        return maskSize;
    }

    /**
     * Same formula as onDraw; e.g. a 1080x1920 view with maskSize 738 gives (171, 591). Before
     * layout the width and height are 0, so both values are negative.
     */
    public final Pair<Float, Float> getMaskViewOffset() {
        final float maskViewOffsetX = (getWidth() - maskSize) / 2f;
        final float maskViewOffsetY = (getHeight() - maskSize) / 2f;
        return new Pair<>(maskViewOffsetX, maskViewOffsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The save/restore pair confines the clip to the dimming fill; without it the corner
        // bitmaps drawn afterwards would be clipped too.
        canvas.save();

        // Dim everything except the rounded scan window
        if (maskPath != null) {
            // Both branches cut the same rounded square out of the drawable area. If maskPath is
            // still null because onSizeChanged has not run, the whole view is dimmed.
            if (VersionUtils.supportsClipOutPath()) {
                canvas.clipOutPath(maskPath);
            } else {
                canvas.clipPath(maskPath, Region.Op.DIFFERENCE);
            }
        }
        canvas.drawColor(maskColor);
        canvas.restore();

        final float left = (getWidth() - maskSize) / 2f;
        final float top = (getHeight() - maskSize) / 2f;
        final float right = left + maskSize;
        final float bottom = top + maskSize;
        canvas.drawBitmap(topLeftBitmap, left - cornerOffset, top - cornerOffset, null);
        // Right and bottom corners move back by cornerWidth so the bitmap's far edge meets the
        // window edge, then outward by cornerOffset; e.g. right 909, width 60, offset 6 gives x
        // 855.
        canvas.drawBitmap(topRightBitmap, right - cornerWidth + cornerOffset, top - cornerOffset, null);
        canvas.drawBitmap(bottomLeftBitmap, left - cornerOffset, bottom - cornerWidth + cornerOffset, null);
        canvas.drawBitmap(bottomRightBitmap, right - cornerWidth + cornerOffset, bottom - cornerWidth + cornerOffset, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A fresh path on each size change keeps the hole on the current centred window; the eight
        // values give every corner the same x and y radius.
        maskPath = new Path();
        final float left = (getWidth() - maskSize) / 2f;
        final float top = (getHeight() - maskSize) / 2f;
        final float right = left + maskSize;
        final float bottom = top + maskSize;
        maskPath.addRoundRect(
                left, top, right, bottom,
                new float[]{
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                },
                Path.Direction.CCW
        );
    }
}
