/*
 * POSTs {"for": bizType} to the code-up endpoint, returning an UpCodeResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.UpCodeResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class UpCodeRequest extends SignedRequest<UpCodeResponse> {
    public UpCodeRequest(int bizType, AuthRetryListener<UpCodeResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getCodeUpUrl(), null, buildForBody(bizType), listener);
    }

    /**
     * The int is always written under "for". A JSONException is only printed, and the possibly
     * empty object is still returned as the body.
     */
    private static String buildForBody(int value) {
        JSONObject vipObj = new JSONObject();
        try {
            vipObj.put("for", value);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return vipObj.toString();
    }

}
