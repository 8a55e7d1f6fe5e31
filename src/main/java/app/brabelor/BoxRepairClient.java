/*
 * Sends one repair request and reduces its result to a single callback. When no gateway address is
 * known it fails at once. Otherwise it sends an asynchronous POST through the shared Volley queue,
 * and the listener maps transport errors and nonzero box codes to onError and code 0 to onSuccess.
 */
package app.brabelor;

import analytics.FeedbackLogger;

import android.net.Uri;
import android.text.TextUtils;

import app.box.request.ReactNativeRequest;
import app.network.RequestManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.uubox.ReactNativeBoxResponse;
import com.netease.uurouter.network.base.BoxRequestListener;
import com.netease.uurouter.utils.NetworkManager;

/**
 * Repairs a box that is the gateway: the fix tool script BrabeLorManager holds is posted to the
 * box's /api/sys/repair with the model and firmware, and the box answers with the script's exit
 * status as its code. The codes follow SshClient.runRepairScript: 100 no gateway IP, 200 the box
 * could not be reached, 0 success, anything else the script's failure.
 */
public class BoxRepairClient {

    static final String REPAIR_PATH = "/api/sys/repair";

    public void repair(String model, String firmware, final ResultCallback callback) {
        final String gateway = NetworkManager.getGatewayIp();
        // Checked first so that no request is queued without a target. In this case the callback
        // receives 100 synchronously, before repair returns.
        if (TextUtils.isEmpty(gateway)) {
            FeedbackLogger.error("HARDWARE", "获取不到网关IP");
            callback.onError(100);
            return;
        }

        // A form-style body. Uri.encode escapes '&' and '=' inside each value, so the model,
        // firmware or script text cannot split into extra fields.
        String body = "model=" + Uri.encode(model) + "&firmware=" + Uri.encode(firmware)
                + "&script=" + Uri.encode(BrabeLorManager.getInstance().getCachedContent());
        RequestManager.getInstance(UUApplication.getInstance()).add(new ReactNativeRequest(gateway, Request.Method.POST, REPAIR_PATH, null, body, new BoxRequestListener<ReactNativeBoxResponse>() {
            @Override
            public void onError(VolleyError error) {
                FeedbackLogger.error("HARDWARE", "盒子修复请求失败：" + error.getMessage());
                // Every Volley failure, whether a timeout or an HTTP error, is reported as 200.
                // The error message goes only to the log.
                callback.onError(200);
            }

            @Override
            public void onSuccess(ReactNativeBoxResponse response) {
                // The box's own code is forwarded unchanged, so a script failure code can collide
                // with 100 or 200 only if the box returns those values.
                if (response.code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(response.code);
                }
            }
        }));
    }
}
