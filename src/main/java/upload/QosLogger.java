/*
 * Uploads an image stream to one fixed URL as a raw JPEG POST, on a new background thread for each
 * call, in 8 KB chunks. Every callback is posted to the main looper through one Handler, so
 * listeners run on the UI thread in posting order. The response code chooses between failure and
 * success, and the connection is released on every path.
 */
package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one image to the upload url with the server's upload token. The callback hears progress,
 * then success with the HTTP code and the response body (the image's address), or failure with the
 * HTTP code.
 */
public class QosLogger {
    private static final int BUFFER_SIZE = 8 * 1024;

    private final String uploadUrl;
    /**
     * It is bound to the main looper rather than to the constructing thread, so callbacks land on
     * the UI thread whichever thread builds this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QosLogger(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void upload(Context context, final String token, final InputStream input, final int size,
                       final ImageUploadCallback callback) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Fixed-length streaming sends the body without buffering it all, so size must
                // equal the number of bytes the stream yields. A mismatch fails the request, which
                // ends in the catch below. size is also the total reported to onProgress.
                conn.setFixedLengthStreamingMode(size);
                conn.setRequestProperty("Content-Type", "image/jpeg");
                conn.setRequestProperty("Authorization", token);
                try (OutputStream out = conn.getOutputStream()) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long sent = 0;
                    int n;
                    while ((n = input.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        // A final copy taken per chunk lets each posted lambda report the count at
                        // that moment. For example, a 20000-byte image reports 8192, 16384 and
                        // 20000, each out of 20000.
                        final long current = sent;
                        mainHandler.post(() -> callback.onProgress(current, size));
                    }
                }
                final int code = conn.getResponseCode();
                // Integer division accepts any 2xx code: 200 and 204 pass, while 302 or 404 go to
                // onFailure with the URL as detail.
                if (code / 100 != 2) {
                    mainHandler.post(() -> callback.onFailure(code, "upload failed", uploadUrl));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                }
                // The whole body is gathered before decoding, so a multi-byte UTF-8 character
                // split across two reads stays intact.
                final String text = body.toString("UTF-8");
                mainHandler.post(() -> callback.onSuccess(code, text));
            } catch (Exception e) {
                // Any exception, such as a bad URL, a length mismatch or a read error, is reported
                // with code 0, which no HTTP status uses.
                mainHandler.post(() -> callback.onFailure(0, e.toString(), e.getMessage()));
            } finally {
                if (conn != null) {
                    // This also runs after the early failure return, so every call closes its
                    // connection.
                    conn.disconnect();
                }
            }
        }).start();
    }
}
