/*
 * Saves images to shared storage or shares them to WeChat, taking each image as either a data URL
 * or a web address, and also shares links to WeChat. Each public action does its work in an
 * AsyncTask on the serial executor, so calls from this class run one at a time in order. Each then
 * reports true or false to the ResponseListener on the main thread. base64Image and downloadImage
 * turn the input into a Bitmap, and callers treat a null Bitmap as failure. A FlurryUtils event is
 * logged only after a save or share succeeds.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;

import lib.common.app.listener.ResponseListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareUtils {

    /**
     * Decodes the part of a data URL from its first comma on, as in
     * "data:image/png;base64,<data>". With no comma, indexOf gives -1 and substring throws, and
     * decodeByteArray returns null when the bytes are not an image.
     */
    public static Bitmap base64Image(String data) {
        int index = data.indexOf(",");
        byte[] b = Base64.decode(data.substring(index).getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Returns null on any exception, and decodeStream also yields null for a body that is not an
     * image.
     */
    public static Bitmap downloadImage(String url) {
        try {
            URL myFileUrl =new URL(url);
            HttpURLConnection conn= (HttpURLConnection) myFileUrl.openConnection();
            int fileLength = conn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();

            // Content length is unknown (-1) for chunked responses; fall back to the default buffer.
            BufferedInputStream bis = fileLength > 0
                    ? new BufferedInputStream(is, fileLength)
                    : new BufferedInputStream(is);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveImageToAlbum(Context context, String url, ResponseListener listener) {
        new AsyncTask<Void, Void, File>() {

            @Override
            protected File doInBackground(Void... voids) {
                try {
                    Bitmap bitmap;
                    String filename;
                    // A data URL takes its extension from the MIME subtype, so the prefix
                    // "data:image/png;base64" becomes "png". A downloaded image is always named
                    // with ".jpg".
                    if (url.startsWith("data:image")) {
                        int index = url.indexOf(",");
                        String prefix = url.substring(0, index);
                        String format = prefix.replaceAll("data:image/(.+);base64", "$1");
                        bitmap = base64Image(url);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        Date date = new Date();
                        // The name is fourteen digits of local time, so two saves in the same
                        // second get the same name and the later one overwrites the earlier.
                        filename = dateFormat.format(date) + "." + format;
                    } else {
                        bitmap = downloadImage(url);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        Date date = new Date();
                        filename = dateFormat.format(date) + ".jpg";
                    }

                    if (bitmap == null) {
                        return null;
                    }

                    // Images are written to the root of the shared external storage directory.
                    File outputDir = Environment.getExternalStorageDirectory();

                    if (!outputDir.exists()) {
                        if (!outputDir.mkdirs()) {
                            return null;
                        }
                    }

                    File outputFile = new File(outputDir, filename);
                    // The extension comes from the URL, so a subtype containing path separators
                    // could point elsewhere. This canonical-path prefix check rejects any file
                    // that does not resolve inside outputDir.
                    if (!outputFile.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                        return null;
                    }

                    FileOutputStream os = new FileOutputStream(outputFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();

                    // The media scanner broadcast makes the new file appear in gallery apps.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));

                    FlurryUtils.logEvent("SAVE_ALBUM");

                    return outputFile;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File bitmap) {
                super.onPostExecute(bitmap);
                // A null result, from any early return or caught exception, is reported as false.
                if (bitmap != null) {
                    listener.onResponse(true);
                } else {
                    listener.onResponse(false);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public static void shareImageToWXFriend(Context context, String url, ResponseListener listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    Bitmap bitmap;
                    if (url.startsWith("data:image")) {
                        bitmap = base64Image(url);
                    } else {
                        bitmap = downloadImage(url);
                    }

                    if (bitmap == null) {
                        return false;
                    }

                    // The WeChat helper is initialised on every call, and the share ends with
                    // false when the WeChat app is not installed.
                    WechatShareUtils.init(context, "YOUR_WECHAT_APP_ID");
                    if (!WechatShareUtils.isWXAppInstalled()) {
                        return false;
                    }
                    // Shares with SharePlace.Friend. shareImageToWXTimeLine is identical except
                    // that it uses SharePlace.Zone and its own event name.
                    WechatShareUtils.shareImage(bitmap, WechatShareUtils.SharePlace.Friend);

                    FlurryUtils.logEvent("SHARE_WX_FRIEND");

                    return true;
                } catch (Exception e) {
                    // Any exception, including from a data URL without a comma, reports false
                    // without printing a stack trace.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    listener.onResponse(true);
                } else {
                    listener.onResponse(false);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public static void shareImageToWXTimeLine(Context context, String url, ResponseListener listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    Bitmap bitmap;
                    if (url.startsWith("data:image")) {
                        bitmap = base64Image(url);
                    } else {
                        bitmap = downloadImage(url);
                    }

                    if (bitmap == null) {
                        return false;
                    }

                    WechatShareUtils.init(context, "YOUR_WECHAT_APP_ID");
                    if (!WechatShareUtils.isWXAppInstalled()) {
                        return false;
                    }
                    WechatShareUtils.shareImage(bitmap, WechatShareUtils.SharePlace.Zone);

                    FlurryUtils.logEvent("SHARE_WX_TIMELINE");

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    listener.onResponse(true);
                } else {
                    listener.onResponse(false);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Needs no image, yet still queues on the serial executor, so the install check and share run
     * off the main thread and after any earlier queued task.
     */
    public static void shareUrlToWXTimeLine(Context context, String url, String title, String description, ResponseListener listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    WechatShareUtils.init(context, "YOUR_WECHAT_APP_ID");
                    if (!WechatShareUtils.isWXAppInstalled()) {
                        return false;
                    }
                    WechatShareUtils.shareURL(context, url, title, description, WechatShareUtils.SharePlace.Zone);

                    // Logs the same event name as the image timeline share.
                    FlurryUtils.logEvent("SHARE_WX_TIMELINE");

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    listener.onResponse(true);
                } else {
                    listener.onResponse(false);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
