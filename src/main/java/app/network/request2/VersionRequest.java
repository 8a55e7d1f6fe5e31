/*
 * GETs the version endpoint through SignedRequest with no query parameters or body, handing the
 * parsed VersionResponse to the listener.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.VersionResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public class VersionRequest extends SignedRequest<VersionResponse> {
    public VersionRequest(AuthRetryListener<VersionResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getVersionUrl(), null, null, listener);
    }
}
