/*
 * POSTs with neither parameters nor a body. getBaikeAttitudeUrl encodes both the enable flag and
 * the id into the URL, and the reply is a SimpleResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public class ToggleRequest extends SignedRequest<SimpleResponse> {
    public ToggleRequest(boolean enable, String id, AuthRetryListener<SimpleResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getBaikeAttitudeUrl(enable, id), null, null, listener);
    }
}
