/*
 * Issues a plain GET to a caller-supplied URL through ExtraParamsRequest, with the other three
 * constructor arguments null, and delivers the response as a String.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.network.base.ExtraParamsRequest;
import com.netease.uurouter.network.base.NetworkResponseListener;

public final class GetStringRequest extends ExtraParamsRequest {

    public GetStringRequest(String url, NetworkResponseListener<String> listener) {
        super(Request.Method.GET, url, null, null, null, listener);
    }
}
