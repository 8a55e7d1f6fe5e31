/*
 * POSTs to the wx-login endpoint with neither query parameters nor a body, and hands the parsed
 * UserInfoResponse to the listener.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public class UserInfoRequest extends SignedRequest<UserInfoResponse> {
    public UserInfoRequest(AuthRetryListener<UserInfoResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getWxLoginUrl(), null, null, listener);
    }
}
