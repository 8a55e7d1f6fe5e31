/*
 * Builds a POST request whose JSON body carries a gid and, optionally, an acceleration mode and
 * settings. The first constructor sends it to the hotspot acc endpoint and the second to the
 * webview acc endpoint. Both build the body statically before super runs and pass null params and
 * true to the base request.
 */
package app.network.request;

import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.uurouter.model.response.rn.AccResponse;
import com.netease.uurouter.network.base.RNNetworkRequest;
import com.netease.uurouter.network.base.RNResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class AccSettingRequest extends RNNetworkRequest<AccResponse> {
    public AccSettingRequest(String gid, String accMode, String accSetting,
                             RNResponseListener<AccResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.HotspotPaths.getHotspotAccUrl(), null, buildBody(gid, accMode, accSetting), true, listener);
    }

    private static String buildBody(String gid, String accMode, String accSetting) {
        JSONObject body = new JSONObject();
        try {
            body.put("gid", gid);
            body.put("acc_mode", accMode);
            // accSetting is itself a JSON string, so it is parsed and nested as an object; a null
            // or empty value leaves acc_setting out.
            if (!TextUtils.isEmpty(accSetting)) {
                JSONObject settings = new JSONObject(accSetting);
                body.put("acc_setting", settings);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Passes a null mode and null settings, so the body carries only gid, because putting a null
     * value stores no acc_mode key.
     */
    public AccSettingRequest(String gid, RNResponseListener<AccResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.HotspotPaths.getWebviewAccUrl(), null, buildBody(gid, null, null), true, listener);
    }
}
