/*
 * A general SignedRequest returning a ReactNativeResponse. The caller chooses the HTTP method,
 * parameters and body, and buildPathUrl turns the relative path into the endpoint URL.
 */
package app.network.request2;

import com.netease.uurouter.model.response.ReactNativeResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;
import app.network.RequestParam;

public class ReactNativeRequest extends SignedRequest<ReactNativeResponse> {
    public ReactNativeRequest(int method, String path, RequestParam[] params, String body,
                              AuthRetryListener<ReactNativeResponse> listener) {
        super(method, ApiEndpoints.AccountPaths.buildPathUrl(path), params, body, listener);
    }
}
