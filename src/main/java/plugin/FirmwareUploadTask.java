/*
 * Streams a firmware file to a box over HTTP on a background thread and reports the outcome to a
 * ResultListener on the main thread. The query carries the version code, version name and
 * signature, and the body is the raw file bytes. Each execute call starts a new thread and opens a
 * new connection.
 */
package plugin;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.base.ApiEndpoints;
import listener.ResultListener;

/**
 * Sends a firmware image to the box at ip: a POST of the file to the box's firmware path, with
 * the version and signature as query parameters. Success reports the box's sn.
 */
public class FirmwareUploadTask {
    private final File file;
    private final int versionCode;
    private final String versionName;
    private final String sign;
    private final String sn;
    private final String ip;

    public FirmwareUploadTask(File file, int versionCode, String versionName, String sign, String sn, String ip) {
        this.file = file;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.sign = sign;
        this.sn = sn;
        this.ip = ip;
    }

    public void execute(final ResultListener listener) {
        // Created on the calling thread but bound to the main looper, so every listener call lands
        // on the main thread whichever thread called execute.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                // For example, versionCode 12 becomes version_code=12 in the query;
                // appendQueryParameter encodes each value, so spaces or ampersands in the name or
                // signature do not break the url.
                String url = Uri.parse(ApiEndpoints.RouterPaths.getFirmwareUrl(ip)).buildUpon()
                        .appendQueryParameter("version_code", String.valueOf(versionCode))
                        .appendQueryParameter("version_name", versionName)
                        .appendQueryParameter("sign", sign)
                        .build().toString();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                // Fixed-length mode sends Content-Length up front and streams the body without
                // buffering the whole file in memory. The bytes written must add up to
                // file.length(), or the request fails.
                connection.setFixedLengthStreamingMode(file.length());
                // Both streams close before the response is read, which completes the request
                // body.
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                final int code = connection.getResponseCode();
                // Only 200 counts as success; any other status, even 204, is reported as an error
                // with that code.
                if (code == HttpURLConnection.HTTP_OK) {
                    main.post(() -> listener.onSuccess(sn));
                } else {
                    main.post(() -> listener.onError(code, "upload failed: HTTP " + code));
                }
            } catch (final Exception e) {
                // Any failure, such as a missing file or a network error, becomes code -1; a null
                // message turns into the text "null" through String.valueOf.
                main.post(() -> listener.onError(-1, String.valueOf(e.getMessage())));
            } finally {
                // Runs on success and failure alike and frees the connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }
}
