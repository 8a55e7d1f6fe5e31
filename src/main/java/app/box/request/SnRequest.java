/*
 * Issues a GET with no params or body to the URL getSnUrl builds from the host, typing the result
 * as BoxResponse<Sn>.
 */
package app.box.request;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.Sn;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

//SN
public class SnRequest extends BoxRequest<BoxResponse<Sn>> {

    /**
     * Params and body stay null, so only the host changes the request.
     */
    public SnRequest(String host, BoxRequestListener<BoxResponse<Sn>> listener) {
        super(Method.GET, ApiEndpoints.RouterPaths.getSnUrl(host), null, null, listener);
    }
}
