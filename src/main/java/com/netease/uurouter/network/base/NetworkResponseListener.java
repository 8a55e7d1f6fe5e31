/*
 * Receives Volley success and error callbacks for a bound request. It passes them to the
 * subclass's onSuccess or onError, reports the outcome to ApiChecker, and then notifies an
 * optional inner record listener. On an error, when the switch is enabled and NetworkManager asks
 * for it, it instead refreshes a SignedRequest's signature, forces the mobile network and re-adds
 * the same request. bindRequest must have been called before a callback for the resend and the
 * check to have a request.
 */
package com.netease.uurouter.network.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.utils.ApiChecker;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.NetworkManager;

import analytics.FeedbackLogger;
import app.network.RequestManager;

public abstract class NetworkResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {
    /**
     * Never cleared, so a listener resends at most once in its lifetime.
     */
    private boolean hasTriedMobileNetwork;
    private BaseRequest<T> bindRequest;
    private NetworkListener<T> innerListener; // 内部的监听器 callback

    public NetworkResponseListener() {

    }

    public final NetworkResponseListener<T> bindRequest(BaseRequest<T> request) {
        this.bindRequest = request;
        return this;
    }

    public boolean enableAutoNetSwitch() {
        return true;
    }

    public final BaseRequest<T> getBindRequest() {
        return bindRequest;
    }

    public final String getRequestInfo() {
        String info = "";
        BaseRequest<T> request = bindRequest;
        if (request != null) {
            info = "[" + request.getMethod() + "]" + request.getUrl();
        }
        return info;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On this path no callback runs; the outcome of the second attempt arrives through a later
        // call to these methods.
        if (enableAutoNetSwitch() && !hasTriedMobileNetwork && NetworkManager.getInstance().needUsingMobileNetRetry()) {
            // retry with mobile network
            hasTriedMobileNetwork = true;
            BaseRequest<T> request = bindRequest;
            SignedRequest signedRequest;
            if (request instanceof SignedRequest) {
                signedRequest = (SignedRequest) request;
            } else {
                signedRequest = null;
            }
            if (signedRequest != null) {
                // The re-added request is the same object, so a SignedRequest needs a fresh
                // signature before being queued again.
                signedRequest.refreshSign();
            }
            FeedbackLogger.info("NETWORK", "[4G-WIFI] WIFI连接异常，强制使用4G网络");
            NetworkManager.getInstance().autoBindConnectedNetwork(true);
            // This is the app.network RequestManager, not the class of that name in this package.
            RequestManager.getInstance(ContextUtilsKt.getContext()).add(bindRequest);
            return;
        }
        // Reached when the resent attempt also fails, so the forced use of the mobile network is
        // undone.
        if (enableAutoNetSwitch() && hasTriedMobileNetwork) {
            NetworkManager.getInstance().resetForceUsingMobileNetwork();
        }

        if (error == null) {
            // A null error is replaced, so onError and the inner listener always receive a
            // non-null error.
            error = new VolleyError(ContextUtilsKt.getContext().getString(StringResources.unknown_error));
        }
        onError(error);
        BaseRequest<T> request = bindRequest;
        if (request != null) {
            ApiChecker.check(false, request, error);
        }
        if (innerListener != null) {
            innerListener.onError(error);
        }
    }

    /**
     * On failure, the inner listener gets an error whose message is t.toString(), or null when t
     * is null. onResponse calls this with true.
     */
    protected final void onInnerResponse(boolean success, T t) {
        BaseRequest<T> request = bindRequest;
        if (request != null) {
            ApiChecker.check(success, request, t);
        }
        if (success) {
            if (innerListener != null) {
                innerListener.onSuccess(t);
            }
        } else {
            if (innerListener != null) {
                innerListener.onError(new VolleyError(t != null ? t.toString() : null));
            }
        }
    }

    @Override
    public void onResponse(T t) {
        // The subclass handles the result before ApiChecker and the inner listener see it.
        onSuccess(t);
        onInnerResponse(true, t);
    }

    public abstract void onSuccess(T t);

    public abstract void onError(VolleyError error);

    public final NetworkResponseListener<T> setRspRecordListener(NetworkListener<T> listener) {
        innerListener = listener;
        return this;
    }
}
