/*
 * POSTs a BoxForUpdatingList to the firmware-check endpoint. The list is serialized to JSON and
 * sent as the body, with no query parameters.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.BoxForUpdatingList;
import com.netease.uurouter.model.response.CheckFirmwareResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;
import app.network.JsonHelper;

public class FirmwareCheckRequest extends SignedRequest<CheckFirmwareResponse> {

    public FirmwareCheckRequest(BoxForUpdatingList list, AuthRetryListener<CheckFirmwareResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getUuBoxFirmwareCheckUrl(), null, buildBoxListBody(list), listener);
    }

    /**
     * A new JsonHelper is created on each call, and its output string is the entire request body.
     */
    private static String buildBoxListBody(BoxForUpdatingList list) {
        return new JsonHelper().toJson(list);
    }
}
