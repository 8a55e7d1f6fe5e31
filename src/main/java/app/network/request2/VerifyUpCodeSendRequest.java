/*
 * POSTs to the code-up verify endpoint with no parameters or body, and delivers the parsed
 * VerifyUpCodeSendResponse to the listener.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.VerifyUpCodeSendResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public class VerifyUpCodeSendRequest extends SignedRequest<VerifyUpCodeSendResponse> {

    public VerifyUpCodeSendRequest(AuthRetryListener<VerifyUpCodeSendResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getCodeUpVerifyUrl(), null, null, listener);
    }
}
