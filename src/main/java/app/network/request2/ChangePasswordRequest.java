/*
 * POSTs {"password": ...} to the underage-enter endpoint via SignedRequest. The JSON body is built
 * inside the super call, so the constructor declares JSONException rather than catching it as the
 * builder helpers in this package do.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public final class ChangePasswordRequest extends SignedRequest<SimpleResponse> {

    public ChangePasswordRequest(String password, AuthRetryListener<SimpleResponse> listener) throws JSONException {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.INSTANCE.getUnderageEnterUrl(), null, (new JSONObject()).put("password", password).toString(), listener);
    }
}
