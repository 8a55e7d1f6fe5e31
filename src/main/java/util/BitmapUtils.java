/*
 * Helpers for image decoding: one reads the EXIF rotation from a content URI, the other picks a
 * power-of-two subsample for a target size.
 */
package util;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;

public class BitmapUtils {
    // The clockwise rotation the image's EXIF orientation asks for; 0 when there is none.
    public static int getRotationDegrees(ContentResolver resolver, Uri uri) {
        // A failure to open or parse the image, or a URI that yields no stream, gives 0, so
        // callers just skip rotating.
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            return new ExifInterface(in).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }

    // The largest power of two that keeps the decoded image at least as large as the target.
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubling stops before either side would drop below its target. For 4000x3000 with a
        // 1000x700 target the result is 4, because one more halving gives 500 wide. A non-positive
        // target returns 1.
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
