/*
 * Writes pictures to the app cache, to the shared picture collection or to byte arrays. The cache
 * writers share newCacheFile, which names each file by the current time in milliseconds. The
 * bitmap helpers either return a new scaled bitmap or hand back the one they were given.
 */
package app.share;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    private static File newCacheFile(Context context, String ext) {
        // The share folder is created on demand; if that fails, the later write throws and the
        // caller returns null.
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "." + ext);
    }

    /**
     * Copies the picture behind uri into the cache folder and returns its path, or null.
     */
    public static String copyUriToCache(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Always named .jpg, whatever the source format; null also comes back when the resolver
        // gives no stream or any read or write fails.
        File file = newCacheFile(context, "jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String saveToCache(Context context, Bitmap bitmap, Bitmap.CompressFormat format) {
        // PNG gets .png and every other format .jpg; the quality 100 is ignored for PNG, which is
        // lossless.
        File file = newCacheFile(context, format == Bitmap.CompressFormat.PNG ? "png" : "jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JPEG bytes no larger than limitKb kilobytes: the quality steps down, then the picture shrinks.
     */
    public static byte[] compressToLimit(Bitmap bitmap, int limitKb, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // Counted as a long so large limits cannot overflow: 3000000 KB is 3072000000 bytes, more
        // than an int holds.
        long limit = limitKb * 1024L;
        Bitmap current = bitmap;
        byte[] bytes;
        while (true) {
            int quality = 100;
            // Tries quality 100, 90 and so on down to 10, at most ten encodes, and stops at the
            // first that fits.
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bytes = out.toByteArray();
                quality -= 10;
            } while (bytes.length > limit && quality > 0);
            // If even quality 10 is too big, both sides are halved and the quality search starts
            // over, e.g. 2000x1500 becomes 1000x750. Once a side is under 2 pixels, the last bytes
            // are returned even if they are over the limit.
            if (bytes.length <= limit || current.getWidth() < 2 || current.getHeight() < 2) {
                break;
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
            // Only the halved copies made here are recycled; the caller's bitmap is kept unless
            // recycle is true.
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
        if (current != bitmap) {
            current.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return bytes;
    }

    /**
     * Scales the picture down so its longer side is at most maxSide; a smaller one is kept.
     */
    public static Bitmap shrinkBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        // For example, 4000x3000 with maxSide 1000 scales by 0.25 to 1000x750. Math.max keeps a
        // very thin side at 1 pixel instead of 0, and the given bitmap is left as it is.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static boolean saveToGallery(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH puts the file in the Pictures folder; this column exists only on Android
        // 10 and newer.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // False when the resolver gives no stream or compression fails.
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
