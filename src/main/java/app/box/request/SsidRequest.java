/*
 * Fetches one band's SSID data with a GET whose URL getWlanSsidUrl derives from the host and
 * is5Ghz, typed as BoxResponse<Ssid>.
 */
package app.box.request;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.Ssid;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

//2.4GHz | 5GHz WiFi信息
public class SsidRequest extends BoxRequest<BoxResponse<Ssid>> {

    /**
     * Covering two bands takes two requests, one per is5Ghz value.
     */
    public SsidRequest(String host, boolean is5Ghz, BoxRequestListener<BoxResponse<Ssid>> listener) {
        super(Method.GET, ApiEndpoints.RouterPaths.getWlanSsidUrl(host, is5Ghz), null, null, listener);
    }
}
