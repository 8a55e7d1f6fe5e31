/*
 * GETs the account extra endpoint through SignedRequest, with the channel turned into query
 * parameters by ChannelParams. An empty channel yields a null parameter array, and no body is
 * sent.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.AccountExtraResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public final class AccountExtraRequest extends SignedRequest<AccountExtraResponse> {

    public AccountExtraRequest(String channel, AuthRetryListener<AccountExtraResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.INSTANCE.getExtraUrl(), ChannelParams.toParams(channel), null, listener);
    }
}
