/*
 * POSTs to the auth endpoint and returns an AuthResponse whose sessionId is read from a response
 * header rather than the JSON body. Building the headers also has a side effect: whenever the
 * saved last channel is not "vivo", it clears the game-list fetch time and stored notices, then
 * records "vivo".
 */
package app.network.request2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.netease.uurouter.model.response.AuthResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;
import com.netease.uurouter.utils.PrefUtils;

import java.util.HashMap;

import app.base.ApiEndpoints;
import app.storage2.NoticeDatabase;

public class AuthRequest extends SignedRequest<AuthResponse> {
    public AuthRequest(AuthRetryListener<AuthResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getAuthUrl(), null, null, listener);
    }

    @Override
    protected Response<AuthResponse> parseNetworkResponse(NetworkResponse response) {
        Response<AuthResponse> authResponseWrapper = super.parseNetworkResponse(response);
        // The session id comes from the Ntes-UU header. When parsing produced no result nothing is
        // set, and a missing header leaves sessionId null.
        if (authResponseWrapper.result != null) {
            authResponseWrapper.result.sessionId = response.headers.get("Ntes-UU");
        }
        return authResponseWrapper;
    }

    @Override
    protected AuthResponse parseJson(String json) {
        return super.parseJson(json);
    }

    @Override
    protected void addHeaders(HashMap<String, String> headers) {
        super.addHeaders(headers);

        // 新渠道指定清除游戏列表缓存
        if (!"vivo".equals(PrefUtils.getLastChannel())) {
            PrefUtils.removeGameListFetchTime();
            // Saving "vivo" right after the reset means later calls find the saved channel equal
            // to "vivo" and skip the reset.
            PrefUtils.saveLastChannel("vivo");
            NoticeDatabase.getInstance().clearNotices();
        }
    }
}
