/*
 * POSTs a redemption code to the VIP redeem endpoint and returns a UserInfoResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class UserInfoByCodeRequest extends SignedRequest<UserInfoResponse> {

    public UserInfoByCodeRequest(String userId, AuthRetryListener<UserInfoResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getVipRedeemUrl(), null, buildCodeBody(userId), listener);
    }

    private static String buildCodeBody(String userId) {
        JSONObject vipObj = new JSONObject();
        try {
            // The parameter named userId is what goes under the "code" key. A null value leaves
            // the key out, and a JSONException is printed, leaving the body as built.
            vipObj.put("code", userId);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return vipObj.toString();
    }
}
