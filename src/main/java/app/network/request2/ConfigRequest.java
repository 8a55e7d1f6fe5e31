/*
 * GETs the config endpoint through SignedRequest with no query parameters or body, delivering the
 * parsed ConfigResponse to the listener.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public class ConfigRequest extends SignedRequest<ConfigResponse> {
    public ConfigRequest(AuthRetryListener<ConfigResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getConfigUrl(), null, null, listener);
    }
}
