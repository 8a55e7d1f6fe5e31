// Stand-in for the camera library's analysis frame (the library is not served): a picture from
// the stand-in camera of view/CameraController.
package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * Holds only close and toBitmap, while CameraX frames also give size, format and planes.
 */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    Bitmap toBitmap();
}
