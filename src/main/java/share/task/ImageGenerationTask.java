/*
 * AsyncTask that loads the share picture off the main thread and hands the result to the callback
 * on the main thread. doInBackground loads through AppUtils2 with the application context and
 * returns null on any miss. onPostExecute turns null into onFailure and any image into onSuccess.
 */
package share.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.share.AppUtils2;
import share.image.GeneratedImage;
import share.report.ImageGenRequest;

/**
 * Loads the share picture and, when a slogan is given, writes it in a band below the picture.
 */
public class ImageGenerationTask extends AsyncTask<ImageGenRequest, Void, GeneratedImage> {
    private final Activity activity;
    private final ImageLoadCallback.ImageGenerationCallback<GeneratedImage> callback;

    public ImageGenerationTask(Activity activity, ImageLoadCallback.ImageGenerationCallback<GeneratedImage> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected GeneratedImage doInBackground(ImageGenRequest... requests) {
        // A call with no request, or with a null or empty imageUrl, ends as a failure.
        ImageGenRequest request = requests.length > 0 ? requests[0] : null;
        if (request == null || TextUtils.isEmpty(request.imageUrl)) {
            return null;
        }
        Bitmap image = AppUtils2.loadBitmap(activity.getApplicationContext(), request.imageUrl);
        if (image == null) {
            return null;
        }
        if (TextUtils.isEmpty(request.slogan)) {
            // Without a slogan the loaded bitmap is used as is, with no copy.
            return new GeneratedImage(image);
        }
        // The band is one eighth of the width and at least 1 px. An 800 px wide image gets a 100
        // px band and 33.3 px text, drawn at x 33.3 with its baseline 60 px into the band.
        int band = Math.max(image.getWidth() / 8, 1);
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight() + band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White fills the band, and the picture covers the rest.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(band / 3f);
        canvas.drawText(request.slogan, band / 3f, image.getHeight() + band * 0.6f, paint);
        return new GeneratedImage(result);
    }

    @Override
    protected void onPostExecute(GeneratedImage image) {
        if (image == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(image);
        }
    }
}
