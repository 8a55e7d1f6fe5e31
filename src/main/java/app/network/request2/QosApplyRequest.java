/*
 * POSTs a QoS apply to the hotspot QoS endpoint via RNNetworkRequest. The string form of the
 * QosApply object is the body, and the extra true argument is passed through to the base class.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.qos.QosApply;
import com.netease.uurouter.model.response.QosApplyResponse;
import com.netease.uurouter.network.base.RNNetworkRequest;
import com.netease.uurouter.network.base.RNResponseListener;

import app.base.ApiEndpoints;

public final class QosApplyRequest extends RNNetworkRequest<QosApplyResponse> {

    public QosApplyRequest(QosApply qosApplyParams, RNResponseListener<QosApplyResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.HotspotPaths.INSTANCE.getQosUrl(), null, qosApplyParams.toString(), true, listener);
    }
}
