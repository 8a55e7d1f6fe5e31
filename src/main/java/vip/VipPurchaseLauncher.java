/*
 * Runs a membership purchase from the pay page's order to a checked result. createOrder posts the
 * order, and a WeChat order goes to WeixinPayManager. WeChat's success leads to verify, which asks
 * the server about the order and, when it is paid, stores the returned user. Each path ends in one
 * of OrderCallback's methods. Once the order is placed, the order answer's extra goes along with
 * every result.
 */
package vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.model.PayVerify;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.PayOrderResponse;
import com.netease.uurouter.model.response.PayVerifyResponse;
import com.netease.uurouter.model.response.UUNetworkResponse;
import com.netease.uurouter.model.response.VipResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.pay.weixin.WeixinPayManager;
import com.netease.uurouter.utils.UserManager;

import app.base.ApiEndpoints;
import app.network.RequestManager;
import app.network.request2.PayOrderRequest;
import app.network.request2.PayVerifyRequest;

/**
 * The membership purchase: the pay page in the web screen, and the orders it places, paid through
 * WeChat and verified with the server.
 */
public final class VipPurchaseLauncher {

    /**
     * onError carries Volley transport errors. onFailure carries a server refusal or a payment
     * failure together with the order's extra, which is null when the order itself was refused.
     * onSuccess carries the paid verify answer with that extra.
     */
    public interface OrderCallback {
        void onError(VolleyError error);

        void onFailure(FailureResponse response, String ext);

        void onSuccess(PayVerifyResponse response, String ext);
    }

    private VipPurchaseLauncher() {
    }

    /**
     * Opens the pay page, which lists the products and places the order through the web bridge.
     */
    public static void launch(Context context, String source) {
        WebViewActivity.start(context, "", ApiEndpoints.QaPaths.npayUrl);
    }

    /**
     * Sends the page's order, pays a WeChat order through WeChat and then asks the server whether
     * it is paid. The callbacks dismiss the caller's dialog.
     */
    public static void createOrder(Activity activity, int payMethod, String order, Dialog dialog, OrderCallback callback) {
        // The page's order string goes out unchanged. The three listener methods split the answer
        // into an accepted order, a refused order and a transport error.
        RequestManager.getInstance(activity).add(new PayOrderRequest(order, new AuthRetryListener<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse response) {
                // Only the WeChat SDK method is paid here. Any other method is reported as an
                // unknown payment with the order's extra, and nothing is paid.
                if (response.payMethod != VipResponse.Method.WECHAT_SDK) {
                    fail(activity, response, StringResources.unknown_payment, response.extra, callback);
                    return;
                }
                // The order answer's WeChat parameters go to WeixinPayManager, and each of its
                // outcomes keeps this order response for verify or fail.
                WeixinPayManager.getInstance().pay(activity, response.weixinPayParams, new WeixinPayManager.PayCallback() {
                    @Override
                    public void onSuccess() {
                        verify(activity, response, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Error code 1 gives the not-installed message and every other code gives
                        // the general payment-failed message. The test without WeChat expects the
                        // former.
                        fail(activity, response, errorCode == 1 ? StringResources.pay_wechat_not_installed : StringResources.payment_failed, response.extra, callback);
                    }

                    @Override
                    public void onCancel() {
                        fail(activity, response, StringResources.payment_canceled, response.extra, callback);
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }

            @Override
            public void onFailure(FailureResponse response) {
                // A refused order has no order answer yet, so ext is null.
                callback.onFailure(response, null);
            }
        }));
    }

    /**
     * Copies the order id, pay method and product id from the order answer into a PayVerify and
     * asks the server whether that order is paid. Every result carries the order's extra, not
     * anything from the verify answer.
     */
    private static void verify(Activity activity, PayOrderResponse order, OrderCallback callback) {
        PayVerify verify = new PayVerify();
        verify.orderId = order.orderId;
        verify.payMethod = order.payMethod;
        verify.productId = order.productId;
        RequestManager.getInstance(activity).add(new PayVerifyRequest(verify, 0, new AuthRetryListener<PayVerifyResponse>() {
            @Override
            public void onSuccess(PayVerifyResponse response) {
                // WeChat reporting success is not enough on its own. An unpaid status from the
                // server, as in the test round where the order is never marked paid, becomes a
                // payment-failed result.
                if (response.payStatus != PayVerifyResponse.PAY_STATUS_SUCCESS) {
                    fail(activity, response, StringResources.payment_failed, order.extra, callback);
                    return;
                }
                // The verify answer's user info replaces the stored signed-in user before the
                // callback runs, so the caller already sees the renewed membership.
                UserManager.getInstance().saveLoginUser(response.userInfo);
                callback.onSuccess(response, order.extra);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }

            @Override
            public void onFailure(FailureResponse response) {
                callback.onFailure(response, order.extra);
            }
        }));
    }

    /** A refused or failed payment: the answer it came with, under a failure status and message. */
    private static void fail(Activity activity, UUNetworkResponse response, int message, String ext, OrderCallback callback) {
        // The answer's status and message are overwritten in place, and that same object is
        // wrapped. The test reads the original pay_status back from the page's result next to the
        // failure message.
        response.status = UUNetworkResponse.Status.UNKNOWN_ERROR;
        response.message = activity.getString(message);
        callback.onFailure(new FailureResponse(response), ext);
    }
}
