/*
 * Sends requests whose body may be encrypted with the device ID and parses responses into the
 * concrete RNNetworkResponse type. The listener is bound to the request at construction. Response
 * bodies are decrypted only when the server sends an Encryption header other than "false", then
 * mapped through JsonHelper. Headers carry the session ID, read from PrefUtils each time headers
 * are added.
 */
package com.netease.uurouter.network.base;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;
import com.netease.uurouter.utils.DeviceId;
import com.netease.uurouter.utils.NetworkCrypto;
import com.netease.uurouter.utils.PrefUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import app.network.JsonHelper;
import app.network.RequestParam;

public class RNNetworkRequest<T extends RNNetworkResponse> extends BaseRequest<T> {
    /**
     * Decides whether non-empty request bodies are encrypted; responses are decrypted according to
     * the Encryption header regardless of this flag.
     */
    private final boolean encrypted;

    public RNNetworkRequest(int method, String path, RequestParam[] requestParams, String requestBody,
                            boolean encrypted, RNResponseListener<T> listener) {
        super(method, path, requestParams, requestBody, listener, listener);
        this.encrypted = encrypted;
        if (listener != null) {
            listener.bindRequest(this);
        }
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
                // A null parse result becomes a VolleyError carrying the raw text rather than a
                // success with null.
                return t != null ?
                        Response.success(t, HttpHeaderParser.parseCacheHeaders(response)) :
                        Response.error(new VolleyError("response is not a RNNetworkResponse:" + strResponse));
            } catch (ClassCastException e) {
                // This rethrow is caught by the outer catch, so the caller still receives a
                // ParseError.
                throw new ClassCastException("Response data class should extends UUNetworkResponse");
            }
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected byte[] encodeBody(String body) throws Exception {
        // 如果请求体不为空，且需要加密，先加密
        if (encrypted && !body.isEmpty()) {
            String seed = DeviceId.getUUDeviceId();
            return NetworkCrypto.encrypt(body, seed).getBytes(getEncoding());
        } else {
            return super.encodeBody(body);
        }
    }

    @Override
    protected void addHeaders(HashMap<String, String> headers) {
        addHeadersWithConnectMode(headers, true, false, getUrl2());
        headers.put("Client-Origin", "3001");

        String sessionId = PrefUtils.getSessionID();
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("UU-SESS-ID", sessionId);
        }
    }

    protected T parseJson(String source) throws JsonSyntaxException {
        // The type argument is read from the runtime class's generic superclass, so the request
        // must be created as a subclass that fixes T, such as an anonymous subclass; a plain
        // RNNetworkRequest instance yields only the type variable.
        ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        Type type = genericSuperclass.getActualTypeArguments()[0];
        return (T) new JsonHelper().fromJsonWithType(source, type);
    }
}
