/*
 * Lays out a 400 by 400 CropImageView with a 200 by 200 crop square and loads a 100 by 50 bitmap.
 * The image matrix is then checked to show the picture covering the square and centred. A drag
 * must not carry the picture past the square's edges, and the cropped bitmap must come out at the
 * crop size, not the picture's.
 */
package com.netease.uurouter.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /**
     * Feeds one single-pointer event with meta state 0 straight to onTouchEvent, then recycles it
     * because MotionEvent.obtain hands out pooled objects.
     */
    private static void touch(CropImageView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pictureKeepsCoveringTheSquareAndCropHasItsSize() {
        Context context = RuntimeEnvironment.getApplication();
        CropImageView view = new CropImageView(context, null);
        view.layout(0, 0, 400, 400);
        view.setCropSize(200, 200);
        // Until a drawable is set there is nothing to crop, so the result is null.
        assertNull(view.getCroppedBitmap());

        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        view.setCropDrawable(new BitmapDrawable(context.getResources(), picture));
        // Mapping the bitmap's own bounds through the image matrix gives the rectangle the picture
        // is drawn in, in view pixels.
        RectF bounds = new RectF(0, 0, 100, 50);
        view.getImageMatrix().mapRect(bounds);
        // Scaled by 4 so the short side fills the 200 px square, and centred.
        assertEquals(400f, bounds.width(), 0.01f);
        // After scaling the picture is 200 tall, so centring it in the 400 px view puts its top at
        // (400 - 200) / 2 = 100.
        assertEquals(100f, bounds.top, 0.01f);

        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        // The drag asks for +700 in x and +60 in y; the picture stops with its left edge at 100,
        // and cannot move vertically at all because its 200 px height equals the square's.
        touch(view, MotionEvent.ACTION_MOVE, 900, 260);
        bounds = new RectF(0, 0, 100, 50);
        view.getImageMatrix().mapRect(bounds);
        assertEquals(100f, bounds.left, 0.01f);
        assertEquals(100f, bounds.top, 0.01f);
        assertTrue(bounds.right >= 300f);

        Bitmap cropped = view.getCroppedBitmap();
        // Width and height follow setCropSize, whatever the bitmap's own 100 by 50 size.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }
}
