/*
 * Sends a form-encoded request to the box with a 2-second timeout and no retries. It parses the
 * reply into the BoxNetworkResponse subtype named as the subclass's type argument. Delivery
 * succeeds only when the JSON parses to a non-null response whose isValid() holds; every other
 * outcome becomes a ParseError.
 */
package com.netease.uurouter.network.base;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.netease.uurouter.model.response.uubox.BoxNetworkResponse;
import com.netease.uurouter.model.response.uubox.ReactNativeBoxResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.network.JsonHelper;
import app.network.RequestParam;

public class BoxRequest<T extends BoxNetworkResponse> extends BaseRequest<T> {

    public BoxRequest(int method, String url, RequestParam[] requestParams, String postContent, BoxRequestListener<T> listener) {
        super(method, url, requestParams, postContent, listener, listener);

        if (listener != null) {
            // The listener is normally a BoxRequestListener, which turns off the mobile-network
            // resend, so errors go straight to its onError.
            listener.bindRequest(this);
        }
        setTag("box_request");
        // 超时 2s，不重试
        setRetryPolicy(new DefaultRetryPolicy(2 * 1000, 0, 1f));
    }

    @Override
    protected String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T networkResponse = parseJson(json);
            // A reply that parses but fails isValid() is reported as an error with no cause
            // attached.
            if (null != networkResponse && networkResponse.isValid()) {
                return Response.success(networkResponse, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new ParseError());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @SuppressWarnings("unchecked")
    protected T parseJson(String json) throws JsonSyntaxException {
        // The type comes from the runtime class's generic superclass. A subclass declared as
        // extending BoxRequest<Foo> resolves Foo. A subclass one level further with an
        // unparameterized superclass fails the cast, which parseNetworkResponse turns into a
        // ParseError.
        Type parameterizedType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T result = (T) new JsonHelper().fromJsonWithType(json, parameterizedType);
        // React Native responses also keep the raw JSON text next to the parsed fields.
        if (result instanceof ReactNativeBoxResponse) {
            ((ReactNativeBoxResponse) result).json = json;
        }
        return result;
    }
}
