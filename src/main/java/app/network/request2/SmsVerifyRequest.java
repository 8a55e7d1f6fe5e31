/*
 * POSTs the country code, mobile number and code as a JSON body to the code-verify endpoint,
 * returning a SimpleResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class SmsVerifyRequest extends SignedRequest<SimpleResponse> {
    public SmsVerifyRequest(String countryId, String phoneId, String codeId, AuthRetryListener<SimpleResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getCodeVerifyUrl(), null, buildSmsVerifyBody(countryId, phoneId, codeId), listener);
    }

    private static String buildSmsVerifyBody(String countryId, String phoneId, String codeId) {
        // All three keys are written with put, which drops a key whose value is null. A
        // JSONException is printed and swallowed, and the partly built object is still the body.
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
