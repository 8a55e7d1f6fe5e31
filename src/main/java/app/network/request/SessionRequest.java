/*
 * Sends a GET request to the VIP trial endpoint with the session id as the uu_sess_id parameter,
 * no body, and false for the base request flag.
 */
package app.network.request;

import com.android.volley.Request;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;
import com.netease.uurouter.network.base.RNNetworkRequest;
import com.netease.uurouter.network.base.RNResponseListener;

import java.util.ArrayList;

import app.network.RequestParam;
import app.base.ApiEndpoints;

public class SessionRequest extends RNNetworkRequest<RNNetworkResponse> {
    public SessionRequest(String sessId, RNResponseListener<RNNetworkResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.HotspotPaths.getVipTrialUrl(), buildParams(sessId), null, false, listener);
    }

    /**
     * Builds a one-element array; a null sessId is still added, since nothing checks it here.
     */
    private static RequestParam[] buildParams(String sessId) {
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("uu_sess_id", sessId));
        return params.toArray(new RequestParam[0]);
    }
}
