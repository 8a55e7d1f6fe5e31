/*
 * POSTs payment verification to the pay-verify endpoint. The JSON body is built from a PayVerify
 * and the retry count.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.PayVerify;
import com.netease.uurouter.model.response.PayVerifyResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;
import app.codec.StringUtils2;

public class PayVerifyRequest extends SignedRequest<PayVerifyResponse> {

    public PayVerifyRequest(PayVerify verifyInfo,
                            int rollbackTimes,
                            AuthRetryListener<PayVerifyResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getPayVerifyUrl(), null, buildVerifyBody(verifyInfo, rollbackTimes), listener);
    }

    private static String buildVerifyBody(PayVerify verifyInfo, int rollbackTimes) {
        JSONObject vipObj = new JSONObject();
        try {
            JSONObject payObj = new JSONObject();
            // order_id and retry_times always go at the top level, with rollbackTimes sent as
            // retry_times. verifyInfo must be non-null.
            vipObj.put("order_id", verifyInfo.orderId);
            vipObj.put("retry_times", rollbackTimes);
            if (StringUtils2.isNotEmpty(verifyInfo.googlePurchaseJson))
                payObj.put("receipt", verifyInfo.googlePurchaseJson);
            if (StringUtils2.isNotEmpty(verifyInfo.signature))
                payObj.put("signature", verifyInfo.signature);
            // Rounds the price to two decimals as a float: 1.234 becomes 123.4, rounds to 123,
            // then divides back to 1.23.
            payObj.put("price", Math.round(verifyInfo.price * 100f) / 100f);
            if (StringUtils2.isNotEmpty(verifyInfo.symbol))
                payObj.put("symbol", verifyInfo.symbol);
            // isNull is true for a missing key. So google_purchase, and with it price and symbol,
            // is attached only when both receipt and signature were non-empty.
            if (!payObj.isNull("receipt") && !payObj.isNull("signature")) {
                vipObj.put("google_purchase", payObj);
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return vipObj.toString();
    }
}
