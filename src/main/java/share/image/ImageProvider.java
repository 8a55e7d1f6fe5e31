/*
 * Generic over the source type T, while showing and saving always work with a Bitmap.
 */
package share.image;

import android.graphics.Bitmap;

/**
 * Gives the share sheet the picture to show, save and send.
 */
public interface ImageProvider<T> {
    T getSource();

    Bitmap getBitmap();

    Bitmap getPlatformBitmap(String platform);

    Bitmap.CompressFormat getSaveFormat();

    void release();
}
