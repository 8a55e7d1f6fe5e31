/*
 * Reads the box's LED information with a GET to the LED URL built from the host, typed for a
 * BoxResponse<Led> result.
 */
package app.box.request;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.Led;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

//led灯
public class LedRequest extends BoxRequest<BoxResponse<Led>> {

    /**
     * No params or body are sent.
     */
    public LedRequest(String host, BoxRequestListener<BoxResponse<Led>> listener) {
        super(Method.GET, ApiEndpoints.RouterPaths.getLedUrl(host), null, null, listener);
    }
}
