/*
 * Sends a box API call chosen by the caller: method, path, params and body pass through, and the
 * URL comes from host plus path.
 */
package app.box.request;

import app.base.ApiEndpoints;
import app.network.RequestParam;
import com.android.volley.DefaultRetryPolicy;
import com.netease.uurouter.model.response.uubox.ReactNativeBoxResponse;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

public class ReactNativeRequest extends BoxRequest<ReactNativeBoxResponse> {
    public ReactNativeRequest(String host, int method, String path, RequestParam[] params, String body, BoxRequestListener<ReactNativeBoxResponse> listener) {
        super(method, ApiEndpoints.RouterPaths.buildUrl(host, path), params, body, listener);
        // site survey: 10s timeout, no retries
        if ("/api/wlan/sitesurvey".equals(path)) {
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        }
    }
}
