/*
 * POSTs {"qos_id": id} to the hotspot QoS-cancel endpoint via RNNetworkRequest. The body is built
 * inside the super call, so a JSONException propagates out of the constructor rather than being
 * caught.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.QosCancelResponse;
import com.netease.uurouter.network.base.RNNetworkRequest;
import com.netease.uurouter.network.base.RNResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public final class QosCancelRequest extends RNNetworkRequest<QosCancelResponse> {

    public QosCancelRequest(String id, RNResponseListener<QosCancelResponse> listener) throws JSONException {
        super(Request.Method.POST, ApiEndpoints.HotspotPaths.INSTANCE.getQosCancelUrl(), null, new JSONObject().put("qos_id", id).toString(), true, listener);
    }
}
