/*
 * Fetches the box's MAC address data with a GET to the host's MAC URL, typed for a
 * BoxResponse<Mac> result.
 */
package app.box.request;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.Mac;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

//mac地址
public class MacRequest extends BoxRequest<BoxResponse<Mac>> {

    /**
     * Nothing but the URL is sent; params and body stay null.
     */
    public MacRequest(String host, BoxRequestListener<BoxResponse<Mac>> listener) {
        super(Method.GET, ApiEndpoints.RouterPaths.getMacUrl(host), null, null, listener);
    }
}
