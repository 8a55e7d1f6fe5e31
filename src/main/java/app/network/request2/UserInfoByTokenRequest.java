/*
 * POSTs a token and a code as a JSON body to the one-click login endpoint, returning a
 * UserInfoResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class UserInfoByTokenRequest extends SignedRequest<UserInfoResponse> {

    public UserInfoByTokenRequest(String token, String userId, AuthRetryListener<UserInfoResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getOneClickLoginUrl(), null, buildTokenBody(token, userId), listener);
    }

    private static String buildTokenBody(String token, String userId) {
        try {
            JSONObject vipObj = new JSONObject();
            // putOpt skips a null value, so either key may be absent. If a JSONException is
            // thrown, the builder prints it and returns null, and the request then carries a null
            // body.
            vipObj.putOpt("token", token);
            vipObj.putOpt("code", userId);
            return vipObj.toString();
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return null;
    }
}
