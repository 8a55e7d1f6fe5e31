/*
 * POSTs a request for a verification code to the code endpoint. The JSON body describes the target
 * phone and the purpose.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.CodeResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class SendCodeRequest extends SignedRequest<CodeResponse> {

    public SendCodeRequest(String countryId, String phoneId, int source, int bizType, int times, AuthRetryListener<CodeResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getCodeUrl(), null, buildSendCodeBody(countryId, phoneId, source, bizType, times), listener);
    }

    private static String buildSendCodeBody(String countryId, String phoneId, int source, int bizType, int times) {
        JSONObject vipObj = new JSONObject();
        try {
            // The keys differ from the parameter names: source is sent as "type", bizType as "for"
            // and times as "times", alongside country_code and mobile. A JSONException is printed,
            // and the partly filled object is still sent.
            vipObj.put("country_code", countryId);
            vipObj.put("mobile", phoneId);
            vipObj.put("type", source);
            vipObj.put("for", bizType);
            vipObj.put("times", times);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return vipObj.toString();
    }

}
