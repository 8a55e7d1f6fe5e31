/*
 * Decodes an image from a content Uri and re-encodes it as a JPEG below 1,048,576 bytes on a
 * background thread. It then hands those bytes to QosLogger for upload and relays every result to
 * the caller's ImageUploadCallback. doInBackground fills the task's output buffer and
 * failedMessage fields, and onPostExecute reads them on the main thread, so both steps share that
 * state. Tasks run on AsyncTask's serial executor, so background encodes of overlapping calls
 * happen one after another.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import upload.ImageUploadCallback;
import upload.QosLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilePickerUtils {

    /**
     * Quality of the first encode; every retry halves the previous value with integer division.
     */
    private static final int DEFAULT_JPG_QUALITY = 75;
    /**
     * 图片上传大小的限制
     */
    private static final int IMAGE_UPLOAD_SIZE_LIMIT = 1024 * 1024;

    public static void uploadImage(final Context context, final String server, final Uri uri,
                                   String uploadUrl, final ImageUploadCallback listener) {
        new AsyncTask<Void, Void, Bitmap>() {
            private ByteArrayOutputStream output;
            private String failedMessage = null;

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    // Any exception from opening, decoding or compressing, including one caused by
                    // an image that could not be decoded, is caught below. The task result is then
                    // null and failedMessage holds the exception's message.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    output = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_JPG_QUALITY, output);
                    // Retries run at 37, 18, 9, 4, 2, 1 and 0, so at most seven re-encodes follow
                    // the first one at 75.
                    int quality = DEFAULT_JPG_QUALITY / 2;
                    // The loop ends once the JPEG is smaller than 1,048,576 bytes, or fails if it
                    // is still too large at quality 0.
                    while (output.toByteArray().length >= IMAGE_UPLOAD_SIZE_LIMIT) {
                        // 压缩到限制范围内，会改变原output,所以先清空
                        output.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                        // Since 0 / 2 stays 0, the loop would repeat at quality 0 without this
                        // check; the IOException is caught below and its message becomes
                        // failedMessage.
                        if (quality == 0 && output.size() >= IMAGE_UPLOAD_SIZE_LIMIT) {
                            throw new IOException("image exceeds the upload size limit at quality 0");
                        }
                        quality = quality / 2;
                    }
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    failedMessage = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Either field being null means the background step failed, and failedMessage may
                // itself be null when the exception carried no message.
                if (bitmap == null || output == null) {
                    listener.onFailure(0, "bitmap or output is null", failedMessage);
                    return;
                }
                try {
                    final InputStream input = new ByteArrayInputStream(output.toByteArray());
                    // For a ByteArrayInputStream this is the count of unread bytes, here the full
                    // JPEG length.
                    int fileSize = input.available();
                    QosLogger qosLogger = new QosLogger(uploadUrl);
                    // The wrapper callback forwards each event unchanged and closes both streams
                    // only after success or failure, so they stay open while progress is reported.
                    qosLogger.upload(context, server, input, fileSize,
                            new ImageUploadCallback() {
                                @Override
                                public void onFailure(int code, String msg, String detail) {
                                    listener.onFailure(code, msg, detail);
                                    try {
                                        input.close();
                                        output.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onProgress(long current, long total) {
                                    listener.onProgress(current, total);
                                }

                                @Override
                                public void onSuccess(int logId, String msg) {
                                    listener.onSuccess(logId, msg);
                                    try {
                                        input.close();
                                        output.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions raised while starting the upload are reported with code 0, the
                    // same code used for a failed encode.
                    listener.onFailure(0, e.toString(), e.getMessage());
                }

            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
