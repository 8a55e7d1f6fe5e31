/*
 * Sends a GET request to a URL the caller supplies, carrying a single gid parameter and no body.
 * buildParams wraps that one parameter into the array form the base request takes.
 */
package app.network.request;

import com.android.volley.Request;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;
import com.netease.uurouter.network.base.RNNetworkRequest;
import com.netease.uurouter.network.base.RNResponseListener;

import java.util.ArrayList;

import app.network.RequestParam;

public class GidRequest extends RNNetworkRequest<RNNetworkResponse> {
    public GidRequest(String gid, String url, RNResponseListener<RNNetworkResponse> listener) {
        super(Request.Method.GET, url, buildParams(gid), null, false, listener);
    }

    /**
     * No check is made here, so a null gid is still added as the parameter value.
     */
    private static RequestParam[] buildParams(String gid) {
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("gid", gid));
        return params.toArray(new RequestParam[0]);
    }
}
