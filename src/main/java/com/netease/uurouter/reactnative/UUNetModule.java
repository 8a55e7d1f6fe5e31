/*
 * Exposes a React Native module named UUNet whose getResult method lets JavaScript issue an HTTP
 * request through the app's request queue. getResult checks the URL and method name and maps the
 * method string to a Volley method constant. It turns the params string into RequestParam pairs
 * via paramsRequest and hands the extra param string to ReactNativeRequest unchanged. The result
 * comes back asynchronously on the callback as a boolean success flag followed by the response
 * JSON or an error message.
 */
package com.netease.uurouter.reactnative;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.ReactNativeResponse;
import com.netease.uurouter.network.base.AuthRetryListener;

import java.util.ArrayList;
import java.util.List;

import app.network.RequestManager;
import app.network.RequestParam;
import app.network.request2.ReactNativeRequest;

public class UUNetModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "UUNet";

    public UUNetModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Splits a query-style string on & and then on =, keeping only the first two pieces of each
     * pair. For example, "a=1&b&&c=2=3" gives a=1, b with an empty value, and c=2, while the empty
     * piece between && is dropped.
     */
    private RequestParam[] paramsRequest(String params) {
        List<RequestParam> paramsList = new ArrayList<>();
        String[] arr = params.split("[&]");
        for (String s : arr) {
            String[] tmp = s.split("[=]");
            if (tmp.length > 1) {
                RequestParam requestParam = new RequestParam(tmp[0], tmp[1]);
                paramsList.add(requestParam);
            } else if (!TextUtils.isEmpty(tmp[0])) {
                RequestParam requestParam = new RequestParam(tmp[0], "");
                paramsList.add(requestParam);
            }
        }
        return paramsList.toArray(new RequestParam[0]);
    }

    /**
     * JavaScript finds this module under the returned name.
     */
    @Override
    public String getName() {
        return MODULE_NAME;
    }


    @ReactMethod
    public void getResult(String url, String method, String params, String param, final Callback resultCallback) {
        // A missing URL or method replies false with "params error" and sends nothing. The null
        // check lets callers omit the callback here.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            if (resultCallback != null) {
                resultCallback.invoke(false, "params error");
            }
            return;
        }

        int httpMethod = Request.Method.GET;
        // Matching is case-sensitive, so "get" falls to the default branch and gets "method
        // error".
        switch (method) {
            case "GET":
                httpMethod = Request.Method.GET;
                break;
            case "POST":
                httpMethod = Request.Method.POST;
                break;
            case "PUT":
                httpMethod = Request.Method.PUT;
                break;
            case "DELETE":
                httpMethod = Request.Method.DELETE;
                break;
            case "HEAD":
                httpMethod = Request.Method.HEAD;
                break;
            case "OPTIONS":
                httpMethod = Request.Method.OPTIONS;
                break;
            case "TRACE":
                httpMethod = Request.Method.TRACE;
                break;
            case "PATCH":
                httpMethod = Request.Method.PATCH;
                break;
            default:
                resultCallback.invoke(false, "method error");
                return;
        }

        RequestParam[] params_ = null;
        // An empty or null params string leaves params_ null rather than an empty array.
        if (!TextUtils.isEmpty(params)) {
            params_ = paramsRequest(params);
        }
        ReactNativeRequest request = new ReactNativeRequest(httpMethod, url, params_, param,
                new AuthRetryListener<ReactNativeResponse>() {
                    @Override
                    public void onSuccess(ReactNativeResponse response) {
                        if (resultCallback != null) {
                            resultCallback.invoke(true, response.json);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (resultCallback != null) {
                            resultCallback.invoke(false, error.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(FailureResponse response) {
                        if (resultCallback != null) {
                            resultCallback.invoke(false, response.message);
                        }
                    }
                });
        RequestManager.getInstance(UUApplication.getInstance()).add(request);
    }
}
