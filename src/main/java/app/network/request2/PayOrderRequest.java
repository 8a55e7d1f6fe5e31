/*
 * POSTs a caller-built body string unchanged to the pay-order endpoint through SignedRequest, with
 * no query parameters, and delivers a PayOrderResponse.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.PayOrderResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public class PayOrderRequest extends SignedRequest<PayOrderResponse> {
    public PayOrderRequest(String body, AuthRetryListener<PayOrderResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getPayOrderUrl(), null, body, listener);
    }
}
