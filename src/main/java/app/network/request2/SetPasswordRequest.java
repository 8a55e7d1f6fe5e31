/*
 * POSTs {"password": ...} to the underage-exit endpoint via SignedRequest. The JSON is built
 * inside the super call, so a JSONException goes to the caller, and the constructor declares it.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public final class SetPasswordRequest extends SignedRequest<SimpleResponse> {

    public SetPasswordRequest(String password, AuthRetryListener<SimpleResponse> listener) throws JSONException {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.INSTANCE.getUnderageExitUrl(), null, (new JSONObject()).put("password", password).toString(), listener);
    }
}
