/*
 * GETs the one-click check endpoint with query parameters that the caller builds entirely and that
 * are passed unchanged. There is no body, and the reply is a QuickLoginCheckResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.QuickLoginCheckResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;
import app.network.RequestParam;

public class QuickLoginCheckRequest extends SignedRequest<QuickLoginCheckResponse> {
    public QuickLoginCheckRequest(RequestParam[] params, AuthRetryListener<QuickLoginCheckResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getOneClickCheckUrl(), params, null, listener);
    }
}
