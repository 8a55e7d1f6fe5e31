/*
 * Each download call starts its own thread, which runs save and then posts the boolean result back
 * through MainThreadUtils. save takes a file name from the URL, opens an HTTP connection, refuses
 * any status but 200, creates the folder if needed and copies the body. Every failure ends as
 * false rather than as an exception.
 */
package app.plugin;

import android.content.Context;
import android.os.Environment;
import android.webkit.URLUtil;

import com.netease.uurouter.utils.MainThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import analytics.FeedbackLogger;

/**
 * Downloads one file into the public download folder, named after the URL, and reports on the
 * main thread whether it was saved whole.
 */
public class FileDownloader {

    public interface Callback {
        void onResult(boolean success);
    }

    public void download(Context context, String url, Callback callback) {
        new Thread(() -> {
            boolean success = save(url);
            MainThreadUtils.post(() -> callback.onResult(success));
        }).start();
    }

    private boolean save(String url) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // URLUtil takes the name from the URL's last path segment, so a URL ending in /plugin.apk
        // saves as plugin.apk; a file of that name already there is overwritten.
        File file = new File(dir, URLUtil.guessFileName(url, null, null));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and ten seconds for any single read, so a stalled server ends
            // in an exception and false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                FeedbackLogger.warn("PLUGIN", "文件下载失败:" + url + " " + connection.getResponseCode());
                return false;
            }
            // The folder is made only after a 200 answer, so a refused download creates nothing.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            FeedbackLogger.warn("PLUGIN", "文件下载失败:" + url + " " + e);
            // A partly written file is not left behind.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                // Runs on every path: success, refusal or exception.
                connection.disconnect();
            }
        }
    }
}
