/*
 * GETs the RN update-check endpoint with the integer version code as the single "version" query
 * parameter, returning an RNCheckUpdateResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.RNCheckUpdateResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;
import app.network.RequestParam;

public class RnCheckUpdateRequest extends SignedRequest<RNCheckUpdateResponse> {

    public RnCheckUpdateRequest(int versionCode, AuthRetryListener<RNCheckUpdateResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getRnCheckUpdateUrl(), buildVersionParams(versionCode), null, listener);
    }

    /**
     * The int goes straight into RequestParam, and the array always has exactly one element.
     */
    private static RequestParam[] buildVersionParams(int versionCode) {
        return new RequestParam[]{new RequestParam("version", versionCode)};
    }
}
