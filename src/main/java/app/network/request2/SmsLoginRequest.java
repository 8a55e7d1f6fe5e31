/*
 * POSTs the country code, mobile number and code as a JSON body to the account change endpoint,
 * returning a UserInfoResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class SmsLoginRequest extends SignedRequest<UserInfoResponse> {
    public SmsLoginRequest(String countryId, String phoneId, String codeId, AuthRetryListener<UserInfoResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getAccountChangeUrl(), null, buildSmsLoginBody(countryId, phoneId, codeId), listener);
    }

    private static String buildSmsLoginBody(String countryId, String phoneId, String codeId) {
        // All three keys are written with put, which drops a key whose value is null. A
        // JSONException is printed and swallowed, and whatever was built is still sent.
        JSONObject vipObj = new JSONObject();
        try {
            vipObj.put("country_code", countryId);
            vipObj.put("mobile", phoneId);
            vipObj.put("code", codeId);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return vipObj.toString();
    }

}
