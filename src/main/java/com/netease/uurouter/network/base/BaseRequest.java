/*
 * Base for the app's Volley requests. It keeps the body, URL and creation time, turns the body
 * into bytes through encodeBody, and builds headers by putting Content-Type first and then calling
 * the subclass's addHeaders. The nested RequestHeaders singleton fills a map with device and app
 * details, gated on the launch agreement having been shown or the process not being the main one.
 * It also maps method names to Volley method codes, and the static add* methods forward to it.
 * Subclasses override getContentType, encodeBody and addHeaders, and use buildQueryString and
 * getEncodedBody to build signature input.
 */
package com.netease.uurouter.network.base;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.netease.uurouter.utils.AppUtils;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.DeviceId;
import com.netease.uurouter.utils.MobileUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UUUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.dns.ProxyManager2;
import app.network.ParamRequest;
import app.network.RequestParam;
import app.syretor.SyreTorManager;
import com.netease.uurouter.utils.DensityUtils;
import com.netease.uurouter.utils.JsEscaper;

public abstract class BaseRequest<T> extends ParamRequest<T> {
    /**
     * The single shared instance; the private constructor prevents any other.
     */
    public static final RequestHeaders HELPER = new RequestHeaders();

    public static final class RequestHeaders {

        public final void putBaseHeaders(HashMap<String, String> hashMap, boolean withDeviceId, boolean rawDeviceId) {
            putHeaders(hashMap, withDeviceId, rawDeviceId, null, true);
        }

        public final void putHeadersWithConnectMode(HashMap<String, String> hashMap, boolean withDeviceId, boolean rawDeviceId, String url) {
            putHeaders(hashMap, withDeviceId, rawDeviceId, url, true);
        }

        /**
         * When the gate below is false, the map is left untouched and no device or app fields are
         * added. The URL enables ConnectMode, and deviceIdEnabled must be true together with
         * withDeviceId for any device ID to be added.
         */
        public final void putHeaders(HashMap<String, String> hashMap, boolean withDeviceId, boolean rawDeviceId, String url, boolean deviceIdEnabled) {
            Context context = ContextUtilsKt.getContext();
            // 仅在已展示过协议或非主进程时附带设备信息
            if (PrefUtils.haveDisplayedAgreementWhenLaunch() || !ContextUtilsKt.isMainProcess()) {
                hashMap.put("SystemType", "android");
                hashMap.put("SystemVersion", String.valueOf(Build.VERSION.SDK_INT));
                hashMap.put("AppVersionCode", "6.3.0");
                hashMap.put("AppVersion", String.valueOf(AppUtils.getVersionCode()));
                // If one of these lookups throws, the entries after it in this block are skipped,
                // while earlier entries and all later fields are still added.
                try {
                    hashMap.put("BundleId", context.getPackageName());
                    hashMap.put("Resolution", DensityUtils.getScreenWidth(context) + "x" + DensityUtils.getScreenHeight(context));
                    hashMap.put("ScreenSize", String.valueOf(DensityUtils.getScreenSize(context)));
                    hashMap.put("ScreenDpi", String.valueOf(DensityUtils.getScreenDpi(context)));
                } catch (Exception unused) {
                }
                hashMap.put("Brand", Build.BRAND);
                hashMap.put("Manufacturer", Build.MANUFACTURER);
                hashMap.put("Model", Build.MODEL);
                hashMap.put("Product", Build.PRODUCT);
                hashMap.put("Rom", Build.DISPLAY);
                hashMap.put("Channel", "vivo");
                hashMap.put("Locale", "zh_CN");
                String simOperator = MobileUtils.getSimOperator();
                // A null operator leaves the key out rather than storing null.
                if (simOperator != null) {
                    hashMap.put("Operator", simOperator);
                }
                hashMap.put("Imei", DeviceId.getIMEI());
                hashMap.put("Oaid", DeviceId.getOAID());
                hashMap.put("Root", UUUtils.INSTANCE.checkDeviceRoot());
                hashMap.put("RN-Version", String.valueOf(SyreTorManager.getInstance().getCurrentVersion(context)));
                // ConnectMode is "IP" when ProxyManager2 proxies the URL's host, "domain" when it
                // does not, and "" when the URL is malformed.
                if (url != null) {
                    String connectMode = "";
                    try {
                        String host = new URL(url).getHost();
                        connectMode = ProxyManager2.shouldProxyHost(host) ? "IP" : "domain";
                    } catch (MalformedURLException unused2) {
                    }
                    hashMap.put("ConnectMode", connectMode);
                }
                if (deviceIdEnabled && withDeviceId) {
                    // Exactly one of DeviceId or EAD ends up in the map. The raw ID is used on
                    // request, and otherwise is the fallback when the offset lookup throws.
                    if (rawDeviceId) {
                        hashMap.put("DeviceId", DeviceId.getUUDeviceId());
                    } else {
                        // 偏移后的设备 ID 获取失败时回退为原始设备 ID
                        try {
                            hashMap.put("EAD", DeviceId.getOffsetDeviceId());
                        } catch (Exception unused3) {
                            hashMap.put("DeviceId", DeviceId.getUUDeviceId());
                        }
                    }
                }
            }
        }

        /**
         * Matching is exact and case-sensitive, so null, "GET", "post" or any unknown name all
         * give GET.
         */
        public final int parseMethod(String method) {
            if (method != null) {
                switch (method) {
                    case "OPTIONS":
                        return Request.Method.OPTIONS;
                    case "PUT":
                        return Request.Method.PUT;
                    case "HEAD":
                        return Request.Method.HEAD;
                    case "POST":
                        return Request.Method.POST;
                    case "PATCH":
                        return Request.Method.PATCH;
                    case "TRACE":
                        return Request.Method.TRACE;
                    case "DELETE":
                        return Request.Method.DELETE;
                    default:
                        break;
                }
                return Request.Method.GET;
            }
            return Request.Method.GET;
        }

        private RequestHeaders() {
        }
    }

    public BaseRequest(int method, String url, RequestParam[] requestParamArr, String postContent, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, requestParamArr, listener, errorListener);
        // A null body on POST or PUT becomes "", so an empty body is still sent. Other methods
        // keep null and send no body.
        this.body = postContent == null && (method == Request.Method.POST || method == Request.Method.PUT) ? "" : postContent;
        this.url = url;
        this.createdTime = System.currentTimeMillis();
    }

    /**
     * Uses String.compareTo, which compares char codes, so "B" sorts before "a".
     */
    private static int compareByKey(RequestParam requestParam, RequestParam requestParam2) {
        return requestParam.getKey().compareTo(requestParam2.getKey());
    }

    public static final int getMethodCode(String method) {
        return HELPER.parseMethod(method);
    }

    @Override
    public byte[] getBody() {
        try {
            String str = this.body;
            if (str == null) {
                return null;
            }
            return encodeBody(str);
        } catch (Exception unused) {
            VolleyLog.wtf("Unsupported Encoding while trying to get body bytes of %s using %s", this.body, getEncoding());
            return null;
        }
    }

    /**
     * Sorts the caller's array in place, so the caller sees the new order. For example, params b=2
     * and a=1 give "a=1&b=2" once keys and values are escaped. A null array gives "" and an empty
     * array also gives "".
     */
    protected final String buildQueryString(RequestParam[] requestParamArr) {
        if (requestParamArr == null) {
            return "";
        }
        Arrays.sort(requestParamArr, BaseRequest::compareByKey);
        StringBuilder sb = new StringBuilder();
        for (RequestParam requestParam : requestParamArr) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(JsEscaper.escape(requestParam.getKey()) + "=" + JsEscaper.escape(requestParam.getValue()));
        }
        return sb.toString();
    }

    @Override
    public String getBodyContentType() {
        return getContentType();
    }

    /**
     * Null and "" both return null, so signature input sees null rather than an empty string.
     */
    protected final String getEncodedBody() {
        String str = this.body;
        if (str == null || str.length() == 0) {
            return null;
        }
        return JsEscaper.escape(this.body);
    }

    /**
     * Reads the charset from getEncoding, so a subclass that changes the encoding changes both the
     * bytes and any charset it reports in its content type.
     */
    protected byte[] encodeBody(String postContent) throws Exception {
        Charset forName = Charset.forName(getEncoding());
        return postContent.getBytes(forName);
    }

    protected String getContentType() {
        return "application/json";
    }

    protected String getEncoding() {
        return "utf-8";
    }

    /**
     * Builds a new map on each call. Content-Type goes in first, so an addHeaders override may
     * replace it.
     */
    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Content-Type", getContentType());
        addHeaders(hashMap);
        return hashMap;
    }

    @Override
    public byte[] getPostBody() {
        // The older Volley body hook returns the same bytes as getBody.
        return getBody();
    }

    protected final String getUrl2() {
        return this.url;
    }

    protected void addHeaders(HashMap<String, String> hashMap) {
    }

    private final String body;
    private final long createdTime;
    private final String url;

    public static final void addBaseHeaders(HashMap<String, String> hashMap, boolean withDeviceId, boolean rawDeviceId) {
        HELPER.putBaseHeaders(hashMap, withDeviceId, rawDeviceId);
    }

    public static final void addHeadersWithConnectMode(HashMap<String, String> hashMap, boolean withDeviceId, boolean rawDeviceId, String url) {
        HELPER.putHeadersWithConnectMode(hashMap, withDeviceId, rawDeviceId, url);
    }

    public static final void addFullHeaders(HashMap<String, String> hashMap, boolean withDeviceId, boolean rawDeviceId, String url, boolean deviceIdEnabled) {
        HELPER.putHeaders(hashMap, withDeviceId, rawDeviceId, url, deviceIdEnabled);
    }
}
