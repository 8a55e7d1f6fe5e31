/*
 * GETs the fp-token endpoint with one query parameter, "type", whose value is passed through
 * unchanged.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.FpTokenResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;
import app.network.RequestParam;

public class FpTokenRequest extends SignedRequest<FpTokenResponse> {
    public FpTokenRequest(String type, AuthRetryListener<FpTokenResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getFpTokenUrl(), buildTypeParams(type), null, listener);
    }

    /**
     * Unlike the optional-parameter builders in this package, this one always returns a
     * one-element array, even when type is null or empty.
     */
    private static RequestParam[] buildTypeParams(String type) {
        return new RequestParam[]{new RequestParam("type", type)};
    }
}
