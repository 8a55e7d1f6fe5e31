/*
 * GETs the my-tab configuration endpoint through SignedRequest with no query parameters or body,
 * passing the MyTabConfigResponse to the listener.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.MyTabConfigResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public final class MyTabConfigRequest extends SignedRequest<MyTabConfigResponse> {

    public MyTabConfigRequest(AuthRetryListener<MyTabConfigResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.INSTANCE.getMyTabUrl(), null, null, listener);
    }
}
