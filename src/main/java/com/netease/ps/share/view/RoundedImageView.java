/*
 * Clips an image view to rounded corners by drawing it through a rounded-rectangle path. Corner
 * sizes come from XML attributes at construction. A non-zero corner_radius is used for all
 * corners, and the per-corner attributes are then not read. draw picks a uniform clip, a
 * per-corner clip or no clip at all, and the per-corner setters trigger a redraw through
 * invalidate.
 */
package com.netease.ps.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import share.core.RoundedImageViewAttrs;

public class RoundedImageView extends AppCompatImageView {
    private Path path;
    private float cornerRadius;
    private float topLeftCornerRadius;
    private float topRightCornerRadius;
    private float bottomLeftCornerRadius;
    private float bottomRightCornerRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();

        TypedArray a = context.obtainStyledAttributes(attrs, RoundedImageViewAttrs.RoundedImageView, defStyleAttr, 0);
        cornerRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_corner_radius, 0);
        // Example: with corner_radius set to 8dp, all four per-corner fields stay 0 even if their
        // attributes are set.
        if (cornerRadius == 0) {
            topLeftCornerRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_top_left_corner_radius, 0);
            topRightCornerRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_top_right_corner_radius, 0);
            bottomLeftCornerRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_bottom_left_corner_radius, 0);
            bottomRightCornerRadius = a.getDimension(RoundedImageViewAttrs.RoundedImageView_bottom_right_corner_radius, 0);
        }
        // The TypedArray is recycled only after every value has been read from it.
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // While cornerRadius is positive this branch is taken first, so values given through the
        // per-corner setters do not change the clip.
        if (cornerRadius > 0) {
            path.reset();
            // The clip rectangle uses the measured size and is rebuilt on every draw. Each corner
            // gets equal x and y radii, so the corners are circular.
            path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), new float[]{
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius
            }, Path.Direction.CW);
            // save and restore keep the clip limited to this view's own drawing on the shared
            // canvas.
            canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restore();
        } else if (topLeftCornerRadius > 0 || topRightCornerRadius > 0 || bottomLeftCornerRadius > 0 || bottomRightCornerRadius > 0) {
            path.reset();
            // radii order: top-left, top-right, bottom-right, bottom-left
            path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), new float[]{
                    topLeftCornerRadius, topLeftCornerRadius, topRightCornerRadius, topRightCornerRadius, bottomRightCornerRadius, bottomRightCornerRadius, bottomLeftCornerRadius, bottomLeftCornerRadius
            }, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restore();
        } else {
            // With no positive radius, the view draws normally and nothing is clipped.
            super.draw(canvas);
        }
    }

    /**
     * Each setter changes one corner and calls invalidate so draw runs again with the new radius.
     */
    public void setBottomLeftCornerRadius(float bottomLeftCornerRadius) {
        this.bottomLeftCornerRadius = bottomLeftCornerRadius;
        this.invalidate();
    }

    public void setBottomRightCornerRadius(float bottomRightCornerRadius) {
        this.bottomRightCornerRadius = bottomRightCornerRadius;
        this.invalidate();
    }

    public void setTopLeftCornerRadius(float topLeftCornerRadius) {
        this.topLeftCornerRadius = topLeftCornerRadius;
        this.invalidate();
    }

    public void setTopRightCornerRadius(float topRightCornerRadius) {
        this.topRightCornerRadius = topRightCornerRadius;
        this.invalidate();
    }
}
