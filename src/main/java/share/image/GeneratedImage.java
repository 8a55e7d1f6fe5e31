/*
 * ImageProvider over a single Bitmap that it owns. The source, the bitmap and every platform
 * bitmap are that one object, saved as JPEG, and release recycles it.
 */
package share.image;

import android.graphics.Bitmap;

/**
 * A share image made by ImageGenerationTask; every platform gets the same picture.
 */
public class GeneratedImage implements ImageProvider<Bitmap> {
    private Bitmap bitmap;

    public GeneratedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getSource() {
        return bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public Bitmap getPlatformBitmap(String platform) {
        return bitmap;
    }

    @Override
    public Bitmap.CompressFormat getSaveFormat() {
        return Bitmap.CompressFormat.JPEG;
    }

    @Override
    public void release() {
        // After release every getter returns null, and a second release does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
