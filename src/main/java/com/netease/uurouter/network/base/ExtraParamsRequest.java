/*
 * Sends a request whose reply is delivered as a plain string. Headers are a small fixed set
 * (system type, IMEI, OAID), each non-null caller-supplied extra value via toString, and
 * ConnectMode from the URL's host. Unlike the shared RequestHeaders builder, it adds these fields
 * without the agreement gate.
 */
package com.netease.uurouter.network.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.uurouter.utils.DeviceId;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.dns.ProxyManager2;
import app.network.RequestParam;

public class ExtraParamsRequest extends BaseRequest<String> {

    private final Map<String, Object> extraParams;

    public ExtraParamsRequest(int method, String url, RequestParam[] requestParams, String postContent,
                              Map<String, Object> extraParams,
                              NetworkResponseListener<String> listener) {
        super(method, url, requestParams, postContent, listener, listener);
        this.extraParams = extraParams;
        // The listener is a precondition: a null listener throws NullPointerException here.
        listener.bindRequest(this);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; without one, Volley's parser uses
            // ISO-8859-1.
            String parsedString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            try {
                return Response.success(parsedString, HttpHeaderParser.parseCacheHeaders(response));
            } catch (ClassCastException e) {
                throw new ClassCastException("Response data class should extends UUNetworkResponse");
            }
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void addHeaders(HashMap<String, String> headers) {
        headers.put("SystemType", "android");
        headers.put("Imei", DeviceId.getIMEI());
        headers.put("Oaid", DeviceId.getOAID());
        if (null != extraParams) {
            // Extras are put after the fixed fields, so an extra named "Imei" replaces the fixed
            // value. Content-Type was already added by getHeaders, so an extra can replace it too.
            for (String key : extraParams.keySet()) {
                Object obj = extraParams.get(key);
                if (obj != null) {
                    headers.put(key, obj.toString());
                }
            }
        }
        // ConnectMode is "" when the stored URL is malformed, "IP" for proxied hosts and "domain"
        // otherwise.
        String connectMode = "";
        try {
            String host = new URL(getUrl2()).getHost();
            connectMode = ProxyManager2.shouldProxyHost(host) ? "IP" : "domain";
        } catch (MalformedURLException ignored) {

        }
        headers.put("ConnectMode", connectMode);
    }
}
