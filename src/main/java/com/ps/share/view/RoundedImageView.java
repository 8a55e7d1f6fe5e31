/*
 * Clips all of the view's drawing, including its background and image, to a rounded rectangle the
 * size of the view's measured bounds. A uniform corner_radius overrides the four per-corner
 * attributes. The single Path is reset and rebuilt on every draw. When no radius is positive,
 * drawing is left unclipped.
 */
package com.ps.share.view;

import share.core.RoundedImageViewAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    /**
     * When this is non-zero, the per-corner fields are never read and stay at 0.
     */
    private final float cornerRadius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, RoundedImageViewAttrs.RoundedImageView, defStyleAttr, 0);
        cornerRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_corner_radius, 0);
        // The per-corner radii are read only when no uniform radius is set. For example, a uniform
        // radius of 8 with top_left 4 gives all four corners a radius of 8.
        if (cornerRadius == 0) {
            topLeftRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_top_left_corner_radius, 0);
            topRightRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_top_right_corner_radius, 0);
            bottomLeftRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_bottom_left_corner_radius, 0);
            bottomRightRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_bottom_right_corner_radius, 0);

        }
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            path.reset();

            // Uses the measured size, so the clip follows the view's current dimensions on each
            // draw.
            path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()),
                    new float[]{cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius}, Path.Direction.CW);

            // Saving and restoring the canvas keeps the clip from affecting anything drawn after
            // this view.
            canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restore();

        } else if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            path.reset();

            // radii order: top-left, top-right, bottom-right, bottom-left
            path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()),
                    new float[]{topLeftRadius, topLeftRadius,
                            topRightRadius, topRightRadius,
                            bottomRightRadius, bottomRightRadius,
                            bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);

            canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
