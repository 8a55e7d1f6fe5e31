/*
 * POSTs a logout to the account logout endpoint with a JSON body that names the device.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.LogoutResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class LogoutRequest extends SignedRequest<LogoutResponse> {
    public LogoutRequest(String deviceId, AuthRetryListener<LogoutResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getLogoutUrl(), null, buildLogoutBody(deviceId), listener);
    }

    /**
     * Builds {"device_id": ...}. A null deviceId makes org.json drop the key and yields "{}". A
     * JSONException is printed and swallowed, and whatever was built so far is sent.
     */
    private static String buildLogoutBody(String deviceId) {
        JSONObject vipObj = new JSONObject();
        try {
            vipObj.put("device_id", deviceId);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return vipObj.toString();
    }
}
