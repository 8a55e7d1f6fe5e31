/*
 * POSTs a phone login to the account login endpoint. The JSON body carries the country code,
 * mobile number and verification code, plus optional device info.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class RegisterRequest extends SignedRequest<UserInfoResponse> {

    public RegisterRequest(String countryId, String phoneId, String codeId, String deviceInfo, AuthRetryListener<UserInfoResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getAccountLoginUrl(), null, buildRegisterBody(countryId, phoneId, codeId, deviceInfo), listener);
    }

    private static String buildRegisterBody(String countryId, String phoneId, String codeId, String deviceInfo) {
        JSONObject vipObj = new JSONObject();
        try {
            vipObj.put("country_code", countryId);
            vipObj.put("mobile", phoneId);
            vipObj.put("code", codeId);
            // device_info is added only when non-null. A JSONException is printed and swallowed,
            // so the body then holds only the keys written before it.
            if (deviceInfo != null) vipObj.put("device_info", deviceInfo);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return vipObj.toString();
    }
}
