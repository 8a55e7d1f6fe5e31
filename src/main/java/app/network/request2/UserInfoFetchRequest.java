/*
 * GETs the account info endpoint with no parameters or body and returns a UserInfoResponse.
 * UpdateProfileRequest POSTs to the same URL.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public class UserInfoFetchRequest extends SignedRequest<UserInfoResponse> {
    public UserInfoFetchRequest(AuthRetryListener<UserInfoResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getAccountInfoUrl(), null, null, listener);
    }
}
