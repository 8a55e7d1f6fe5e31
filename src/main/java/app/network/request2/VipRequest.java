/*
 * GETs the VIP endpoint through SignedRequest with no query parameters or body, passing the
 * VipResponse to the listener.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.VipResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public class VipRequest extends SignedRequest<VipResponse> {
    public VipRequest(AuthRetryListener<VipResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getVipUrl(), null, null, listener);
    }
}
