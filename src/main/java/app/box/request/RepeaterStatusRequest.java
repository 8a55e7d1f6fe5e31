/*
 * Fetches the box's repeater status with a GET to the URL built from the host, typed for a
 * BoxResponse<RepeaterStatus> result.
 */
package app.box.request;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.RepeaterStatus;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

public class RepeaterStatusRequest extends BoxRequest<BoxResponse<RepeaterStatus>> {

    /**
     * Params and body are null; the host alone shapes the request.
     */
    public RepeaterStatusRequest(String host, BoxRequestListener<BoxResponse<RepeaterStatus>> listener) {
        super(Method.GET, ApiEndpoints.RouterPaths.getRepeaterStatusUrl(host), null, null, listener);
    }
}
