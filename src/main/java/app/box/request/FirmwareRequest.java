/*
 * Asks the box for firmware details through a parameterless GET to a URL derived from the host,
 * typing the listener's result as BoxResponse<BoxFirmware>.
 */
package app.box.request;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxFirmware;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

//固件信息
public class FirmwareRequest extends BoxRequest<BoxResponse<BoxFirmware>> {

    /**
     * Query params and body are both null, so the URL alone selects the data.
     */
    public FirmwareRequest(String host, BoxRequestListener<BoxResponse<BoxFirmware>> listener) {
        super(Method.GET, ApiEndpoints.RouterPaths.getFirmwareUrl(host), null, null, listener);
    }
}
