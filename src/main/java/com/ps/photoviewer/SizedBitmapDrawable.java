/*
 * BitmapDrawable built from Resources and a Bitmap, adding setSize to record a width and height in
 * its own fields.
 */
package com.ps.photoviewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class SizedBitmapDrawable extends BitmapDrawable {

    private int width;
    private int height;

    public SizedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

}
