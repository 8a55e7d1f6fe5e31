/*
 * Sends an analytics event as a JSON POST to the router base URL. buildLogBody first gathers fixed
 * app and device fields and adds the logged-in user's phone and id when a user is present. It then
 * adds the event's action, name, outcome and error number, and last it merges the caller's extras.
 * Because the extras are put last, an extra key that matches a built-in field overwrites that
 * field.
 */
package app.network.request;

import android.os.Build;

import com.android.volley.Request;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;
import com.netease.uurouter.network.base.RNNetworkRequest;
import com.netease.uurouter.network.base.RNResponseListener;
import com.netease.uurouter.utils.AppUtils;
import com.netease.uurouter.utils.DeviceId;
import com.netease.uurouter.utils.UserManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class EventLogRequest extends RNNetworkRequest<RNNetworkResponse> {

    public EventLogRequest(String action, String eventName, boolean success, String errorNo, HashMap<String, String> extraMap, RNResponseListener<RNNetworkResponse> listener) {
        // The body is built before the base request exists, and false is passed for the flag that
        // AccSettingRequest sets true.
        super(Request.Method.POST, ApiEndpoints.getRouterBaseUrl(), null, buildLogBody(action, eventName, success, errorNo, extraMap), false, listener);
    }

    private static String buildLogBody(String action, String eventName, boolean success, String errorNo, HashMap<String, String> extraMap) {
        JSONObject body = new JSONObject();
        try {
            body.put("system_type", "android");
            body.put("app_version", String.valueOf(AppUtils.getVersionCode()));
            body.put("app_version_code", "6.3.0");
            body.put("channel", "vivo");
            body.put("EAD", DeviceId.getOffsetDeviceId());
            body.put("device_model", Build.MODEL);
            body.put("brand", Build.BRAND);
            body.put("system_ver", String.valueOf(Build.VERSION.SDK_INT));
            // When no user is logged in, the phone and uuid keys are absent.
            UserInfo userInfo = UserManager.getInstance().getLoginUser();
            if (userInfo != null) {
                body.put("phone", userInfo.mobile);
                body.put("uuid", userInfo.id);
            }
            body.put("origin", "mobile");
            body.put("action", action);
            body.put("event_name", eventName);
            // Success is sent as the string "true" or "false", not as a JSON boolean.
            body.put("success", success ? "true" : "false");
            // A null errorNo leaves error_no out, since putting a null value stores nothing.
            body.put("error_no", errorNo);
            if (extraMap != null) {
                for (String key : extraMap.keySet()) {
                    // Null extra values are skipped, and each value is looked up twice per key.
                    if (extraMap.get(key) != null) {
                        body.put(key, extraMap.get(key));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
