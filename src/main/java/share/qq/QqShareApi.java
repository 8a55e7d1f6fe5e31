/*
 * Wraps the Tencent SDK object so that callers deal only with QqShareListener and QqShareError.
 * share and handleResult each wrap the given listener in a fresh IUiListener that forwards every
 * SDK callback. handleResult hands an activity result to the SDK's static handler and returns the
 * SDK's answer.
 */
package share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Share to QQ through the QQ share SDK: whether QQ is installed, the share itself, and its result
 * coming back to the activity, each reported to a QqShareListener.
 */
public class QqShareApi {
    private final Tencent tencent;

    private QqShareApi(Tencent tencent) {
        this.tencent = tencent;
    }

    /**
     * appId, context and authority are passed to createInstance unchanged.
     */
    public static QqShareApi create(String appId, Context context, String authority) {
        return new QqShareApi(Tencent.createInstance(appId, context, authority));
    }

    public boolean isInstalled(Activity activity) {
        return tencent.f(activity);
    }

    public void share(Activity activity, Bundle params, QqShareListener listener) {
        tencent.i(activity, params, forward(listener));
    }

    public static boolean handleResult(int requestCode, int resultCode, Intent data, QqShareListener listener) {
        // Static, so it needs no instance; a new forwarder wraps the listener on each call.
        return Tencent.onActivityResultData(requestCode, resultCode, data, forward(listener));
    }

    /**
     * Each SDK callback maps to one listener call: onWarning becomes onStatus, and UiError's three
     * fields are copied into a QqShareError.
     */
    private static IUiListener forward(QqShareListener listener) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onComplete(response);
            }

            @Override
            public void onError(UiError error) {
                listener.onError(new QqShareError(error.errorCode, error.errorMessage, error.errorDetail));
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onWarning(int code) {
                listener.onStatus(code);
            }
        };
    }
}
