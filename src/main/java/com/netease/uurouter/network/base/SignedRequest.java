/*
 * Builds requests whose non-empty bodies are always encrypted with the device ID. Each request
 * carries Seed and Sign headers, computed natively from the query string, a time-based seed and
 * the encoded body. The constructor computes the first sign and binds the AuthRetryListener, which
 * calls refreshSign before resending after a session renewal. Responses are decrypted when flagged
 * by the Encryption header, parsed into the concrete type and passed through ForceErrorUtils.
 * Static helpers build header maps and cache the session ID that is sent as Ntes-UU.
 */
package com.netease.uurouter.network.base;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.uurouter.model.response.ReactNativeResponse;
import com.netease.uurouter.model.response.UUNetworkResponse;
import com.netease.uurouter.utils.DeviceId;
import com.netease.uurouter.utils.ForceErrorUtils;
import com.netease.uurouter.utils.NativeUtils;
import com.netease.uurouter.utils.NetworkCrypto;
import com.netease.uurouter.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.network.JsonHelper;
import app.network.RequestParam;

public class SignedRequest<T extends UUNetworkResponse> extends BaseRequest<T> {

    /**
     * Query string built from the request parameters, kept so refreshSign can sign again without
     * needing the parameters.
     */
    private final String apiName;
    private String seed;
    private String sign;

    public SignedRequest(int method, String path, RequestParam[] requestParams, String requestBody, AuthRetryListener<T> listener) {
        super(method, path, requestParams, requestBody, listener, listener);
        apiName = buildQueryString(requestParams);
        // Whole seconds since the epoch, so 12,345 ms becomes "12"; two requests built within the
        // same second share a seed.
        seed = String.valueOf(System.currentTimeMillis() / 1000L);
        sign = NativeUtils.getNativeAPI(apiName, seed, getEncodedBody());
        if (listener != null) {
            listener.bindRequest(this);
        }
    }

    public static Map<String, String> getHeaders2(boolean connectedMode, boolean hasUUToken) {
        return buildHeaders(connectedMode, hasUUToken, true);
    }

    public static Map<String, String> buildHeaders(boolean connectedMode, boolean hasUUToken, boolean addSessionId) {
        HashMap<String, String> headers = new HashMap<>();
        addFullHeaders(headers, connectedMode, hasUUToken, null, addSessionId);
        // Ntes-UU is added only when addSessionId and connectedMode are both true and a session ID
        // exists.
        if (addSessionId && connectedMode && !TextUtils.isEmpty(getSessionId())) {
            headers.put("Ntes-UU", getSessionId());
        }
        return headers;
    }

    /**
     * Loaded once from PrefUtils; later saves there are not seen until clearSessionId resets it to
     * null, after which the next getSessionId reads PrefUtils again.
     */
    private static String cachedSessionId;

    public static String getSessionId() {
        if (cachedSessionId == null) {
            cachedSessionId = PrefUtils.getSessionID();
        }
        return cachedSessionId;
    }

    public static void clearSessionId() {
        cachedSessionId = null;
    }

    @Override
    protected String getContentType() {
        // The body is sent as encrypted text, hence the plain-text type with the request's
        // encoding.
        return String.format("text/plain; charset=%s", getEncoding());
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String encryptHeader = response.headers.get("Encryption");
            String seed = DeviceId.getUUDeviceId();
            String strResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            try {
                // 如果服务器有加密，先解密
                if (encryptHeader != null && !"false".equalsIgnoreCase(encryptHeader.trim())) {
                    strResponse = NetworkCrypto.decrypt(strResponse, seed);
                }
                T t = parseJson(strResponse);
                ForceErrorUtils.checkForceError(t);
                return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
            } catch (ClassCastException e) {
                // Caught by the RuntimeException branch below, so it surfaces as a ParseError like
                // any decrypt or parse failure.
                throw new ClassCastException("Response data class should extends UUNetworkResponse");
            }
        } catch (UnsupportedEncodingException |
                 NoSuchAlgorithmException |
                 InvalidKeyException |
                 NoSuchPaddingException |
                 BadPaddingException |
                 IllegalBlockSizeException |
                 RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected byte[] encodeBody(String body) throws Exception {
        // 如果value为空
        if (body.isEmpty()) {
            return super.encodeBody(body);
        } else {
            String seed = DeviceId.getUUDeviceId();
            return NetworkCrypto.encrypt(body, seed).getBytes(getEncoding());
        }
    }

    @Override
    protected void addHeaders(HashMap<String, String> headers) {
        addHeadersWithConnectMode(headers, true, false, getUrl2());
        // Seed and sign are read from the fields when headers are added, so values set by
        // refreshSign apply to a resent request.
        headers.put("Seed", String.valueOf(seed));
        headers.put("Sign", String.valueOf(sign));

        String sessionId = getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("Ntes-UU", sessionId);
        }
    }

    protected T parseJson(String source) {
        ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        Type type = genericSuperclass.getActualTypeArguments()[0];
        UUNetworkResponse response = (UUNetworkResponse) new JsonHelper().fromJsonWithType(source, type);
        // Keeps the decrypted JSON text on a ReactNativeResponse, so callers get the raw payload
        // as well as the parsed fields.
        if (response instanceof ReactNativeResponse) {
            ((ReactNativeResponse) response).json = source;
        }
        return (T) response;
    }

    /**
     * Must be called before resending the same object, because the old sign is bound to the old
     * seed; the query string is reused and the body is taken again from getEncodedBody.
     */
    public void refreshSign() {
        seed = String.valueOf(System.currentTimeMillis() / 1000L);
        sign = NativeUtils.getNativeAPI(apiName, seed, getEncodedBody());
    }

}
