/*
 * Fetches one band's WLAN data through a GET whose URL getWlanUrl derives from the host and
 * is5Ghz, typed as BoxResponse<Wlan>.
 */
package app.box.request;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.Wlan;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

//2.4GHz | 5GHz WiFi信息
public class WlanRequest extends BoxRequest<BoxResponse<Wlan>> {

    /**
     * Covering both bands takes two requests, one per is5Ghz value.
     */
    public WlanRequest(String host, boolean is5Ghz, BoxRequestListener<BoxResponse<Wlan>> listener) {
        super(Method.GET, ApiEndpoints.RouterPaths.getWlanUrl(host, is5Ghz), null, null, listener);
    }
}
