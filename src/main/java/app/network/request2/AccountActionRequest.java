/*
 * Builds a SignedRequest that POSTs to the underage-clear endpoint with no query parameters and no
 * body, then hands the parsed SimpleResponse to the given listener.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public final class AccountActionRequest extends SignedRequest<SimpleResponse> {

    public AccountActionRequest(AuthRetryListener<SimpleResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.INSTANCE.getUnderageClearUrl(), null, null, listener);
    }
}
