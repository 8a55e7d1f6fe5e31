/*
 * Subscribes or unsubscribes a push registration id. isReg picks the subscribe or unsubscribe
 * endpoint, while the JSON body with regid and platform is the same for both.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class PlatformRegisterRequest extends SignedRequest<SimpleResponse> {
    public PlatformRegisterRequest(boolean isReg,
                                   String channel,
                                   String regid,
                                   AuthRetryListener<SimpleResponse> listener) {
        super(Request.Method.POST, isReg ? ApiEndpoints.AccountPaths.getPushSubscribeUrl() : ApiEndpoints.AccountPaths.getPushUnsubscribeUrl(), null, buildRegidBody(channel, regid), listener);
    }

    private static String buildRegidBody(String channel, String regid) {
        JSONObject vipObj = null;
        try {
            // org.json's put removes the key when the value is null, so a null regid or channel is
            // left out of the body.
            vipObj = new JSONObject().put("regid", regid).put("platform", channel);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
            // On a JSONException the partly built chain is discarded and an empty object is sent
            // instead.
            vipObj = new JSONObject();
        }
        return vipObj.toString();
    }
}
