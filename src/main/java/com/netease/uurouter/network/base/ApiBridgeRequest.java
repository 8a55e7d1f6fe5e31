/*
 * Sends a request to a path under the app base URL and signs it. The body is encrypted with the
 * device ID as key whenever it is non-empty. The constructor computes a whole-second seed and a
 * native signature over the sorted query string, the seed and the escaped plain body, and
 * addHeaders later sends these as Seed and Sign. parseNetworkResponse decrypts the reply only when
 * the Encryption header asks for it, logs the user out on a "login required" status, and delivers
 * the plain string. setRequestQueue stamps the start time that the record listener uses to report
 * elapsed time and response size.
 */
package com.netease.uurouter.network.base;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.DeviceId;
import com.netease.uurouter.utils.NativeUtils;
import com.netease.uurouter.utils.NetworkCrypto;
import com.netease.uurouter.utils.UserManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import analytics.FeedbackLogger;
import app.base.ApiEndpoints;
import app.network.JsonHelper;
import app.network.RequestParam;

public class ApiBridgeRequest extends BaseRequest<String> {

    private final String referer;
    private final String seed;
    private final String sign;
    /**
     * Stays -1 until parseNetworkResponse stores the length of the raw, possibly encrypted, reply.
     */
    private int responseBytes = -1;
    /**
     * Set in setRequestQueue from elapsedRealtime, so the logged cost does not move when the wall
     * clock changes.
     */
    private long startTime;

    private static String buildUrl(String path) {
        return ApiEndpoints.getAppBaseUrl() + path;
    }

    public ApiBridgeRequest(String method, String path, String referer, RequestParam[] params, String webBody,
                            NetworkResponseListener<String> listener) {
        super(getMethodCode(method), buildUrl(path), params, webBody, listener, listener);
        this.referer = referer;
        // Whole seconds since the epoch, e.g. 12345678 ms gives "12345". The same string is fed to
        // the signature and sent as the Seed header, so both must come from this one field.
        this.seed = String.valueOf(System.currentTimeMillis() / 1000);
        // Must run after the super constructor, because getEncodedBody reads the body stored
        // there. buildQueryString also sorts the params array in place before the signature is
        // built. The signature covers the escaped plain body, not the encrypted bytes that
        // encodeBody produces later.
        this.sign = NativeUtils.getNativeAPI(buildQueryString(params), seed, getEncodedBody());

        if (listener != null) {
            // The record listener only logs timing. bindRequest(this) gives the base listener the
            // request it needs to resend it and to report it to ApiChecker.
            listener.setRspRecordListener(new NetworkListener<String>() {
                @Override
                public void onSuccess(String s) {
                    long costTimeMs = SystemClock.elapsedRealtime() - startTime;
                    DebugUtils.i("ApiBridgeRequest " + getUrl() + " (" + costTimeMs + "ms/" + responseBytes + "bytes): ");
                }

                @Override
                public void onError(VolleyError error) {
                    long costTimeMs = SystemClock.elapsedRealtime() - startTime;
                    FeedbackLogger.error("NETWORK", "ApiBridgeRequest request error ("
                            + costTimeMs + "ms): {\"url\":\"" + getUrl()
                            + "\",\"message\":\"" + error.getMessage() + "\"}");
                }
            }).bindRequest(this);
        }
    }

    @Override
    protected String getContentType() {
        // With the default encoding this yields "text/plain; charset=utf-8". The body is sent as
        // an encrypted string, not as JSON.
        return String.format("text/plain; charset=%s", getEncoding());
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        String parsed;
        // The size is taken before decryption, so the log reports bytes on the wire.
        responseBytes = response.data.length;
        try {
            String enc = response.headers.get("Encryption");
            String key = DeviceId.getUUDeviceId();
            String rawString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // A missing header, or "false" in any case with surrounding spaces, means plain text.
            // Any other value, such as "true", sends the text through decrypt with the device ID
            // as key.
            if (enc == null || "false".equalsIgnoreCase(enc.trim())) {
                parsed = rawString;
            } else {
                parsed = NetworkCrypto.decrypt(rawString, key);
            }
            // The reply is parsed only to inspect its status. The logout runs on the network
            // thread before delivery, and the listener still receives the whole decrypted string.
            SimpleResponse networkResponse = (SimpleResponse) new JsonHelper().fromJson(parsed, SimpleResponse.class);
            if (networkResponse != null && "login required".equals(networkResponse.status)) {
                UserManager.getInstance().logout();
            }
            try {
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            } catch (ClassCastException e) {
                throw new ClassCastException("Response data class should extends UUNetworkResponse");
            }
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException
                 | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            // Only these encoding and crypto exceptions become a ParseError. Unchecked exceptions
            // thrown here are not caught by this method.
            return Response.error(new ParseError(e));
        }

    }

    @Override
    protected byte[] encodeBody(String data) throws Exception {
        // Reached only with a non-null string, because getBody returns null before calling this
        // for a null body.
        if (data.isEmpty()) {
            // 空字符串不加密
            return super.encodeBody(data);
        }

        String key = DeviceId.getUUDeviceId();
        String encrypted = NetworkCrypto.encrypt(data, key);
        return encrypted.getBytes(getEncoding());
    }

    @Override
    protected void addHeaders(HashMap<String, String> headers) {
        BaseRequest.addBaseHeaders(headers, true, false);
        // These headers reuse the seed and signature fixed at construction. This class is not a
        // SignedRequest, so a resend by the listener carries the same Seed and Sign.
        headers.put("Seed", String.valueOf(seed));
        headers.put("Sign", String.valueOf(sign));
        headers.put("Referer", String.valueOf(referer));
        String sessionId = SignedRequest.getSessionId();
        // The session header is added only when a session ID exists and is non-empty.
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("Ntes-UU", sessionId);
        }
    }

    @Override
    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        // Volley calls this when the request is added to a queue. A resend through the listener
        // therefore restarts the clock, and the logged cost covers only the last attempt.
        startTime = SystemClock.elapsedRealtime();
        return super.setRequestQueue(requestQueue);
    }
}
