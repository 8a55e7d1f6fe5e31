package vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.PayVerifyResponse;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.model.response.UUNetworkResponse;
import com.netease.uurouter.widget.UUToast;

/**
 * Stands in for the membership purchase flow (billing service and payment apps), which can't be
 * reached here. Every purchase answers unpaid: nothing is charged and no membership is granted.
 */
public final class VipPurchaseLauncher {

    public interface OrderCallback {
        void onError(VolleyError error);

        void onFailure(FailureResponse response, String ext);

        void onSuccess(PayVerifyResponse response, String ext);
    }

    private VipPurchaseLauncher() {
    }

    /**
     * Opens the purchase; here it only tells the user that paying failed.
     */
    public static void launch(Context context, String source) {
        UUToast.display(context, StringResources.payment_failed);
    }

    /**
     * Answers every order as not paid. The caller's failure path dismisses its own dialog.
     */
    public static void createOrder(Activity activity, int payMethod, String order, Dialog dialog, OrderCallback callback) {
        SimpleResponse response = new SimpleResponse();
        response.status = UUNetworkResponse.Status.API_NOT_AVAILABLE;
        response.message = activity.getString(StringResources.payment_failed);
        callback.onFailure(new FailureResponse(response), null);
    }
}
