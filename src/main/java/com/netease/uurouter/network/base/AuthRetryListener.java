/*
 * Handles responses for signed requests. When the server reports "auth required" or "auth
 * invalid", it renews the session and resends the same bound request. A valid response goes to
 * onSuccess, and an invalid one either triggers a retry or ends in onFailure. If the session ID
 * was saved after this listener was created, the request is only re-signed and resent; otherwise
 * an AuthRequest first fetches a new host and session ID. The static flag is shared by all
 * listeners, so only one renewal runs at a time and any listener that gets an auth failure
 * meanwhile goes straight to onFailure.
 */
package com.netease.uurouter.network.base;

import android.content.Context;

import com.android.volley.VolleyError;
import com.netease.uurouter.model.response.AuthResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UUNetworkResponse;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.ResponseUtils;

import analytics.FeedbackLogger;
import app.base.ApiEndpoints;
import app.network.RequestManager;
import app.network.request2.AuthRequest;

// Session失效时重取auth再重试
public abstract class AuthRetryListener<T extends UUNetworkResponse> extends NetworkResponseListener<T> {
    /**
     * Shared across every instance; while it is true, any other auth failure skips retrying and
     * fails at once, including an auth failure on the nested AuthRequest itself, which therefore
     * cannot recurse.
     */
    private static boolean RESTORING_AUTH = false;
    /**
     * Each listener retries at most twice (2 → 1 → 0), after which auth failures go to onFailure.
     */
    private int reAuthRemainCnt = 2;
    /**
     * Compared with the session ID save time to tell whether some other request renewed the
     * session after this listener was created.
     */
    private final long startTime = System.currentTimeMillis();

    public abstract void onFailure(FailureResponse failureResponse);

    private void handleResponseFailed(final T response) {
        onFailure(new FailureResponse(response));
    }

    @Override
    public final void onResponse(final T response) {
        if (ResponseUtils.isValid(response)) {
            onSuccess(response);
            onInnerResponse(true, response);
        } else {
            onInnerResponse(false, response);
            if (!RESTORING_AUTH && // 重新取sessionId中
                    (response.status.equals("auth required") || response.status.equals("auth invalid")) &&
                    // 重新取Sessionid重试的次数未超限
                    reAuthRemainCnt > 0) {
                final Context context = ContextUtilsKt.getContext();
                final BaseRequest request = getBindRequest();
                if (PrefUtils.getSessionIdUpdateTime() > startTime) {
                    reAuthRemainCnt--;
                    FeedbackLogger.info("NETWORK", "Session已经更新,直接重发请求");
                    if (request instanceof SignedRequest) {
                        SignedRequest signedRequest = (SignedRequest) request;
                        // The seed and sign depend on the time, so they are recomputed before the
                        // same request object is queued again.
                        signedRequest.refreshSign();
                        RequestManager.getInstance(context).add(request);
                    }
                } else {
                    reAuthRemainCnt--;
                    FeedbackLogger.warn("NETWORK", "Session失效，重新获取auth: " + response.status);
                    RESTORING_AUTH = true;
                    RequestManager.getInstance(context).add(new AuthRequest(new AuthRetryListener<AuthResponse>() {
                        @Override
                        public void onSuccess(AuthResponse authResponse) {
                            FeedbackLogger.info("NETWORK", "重新获取auth登录成功");
                            // The host and session ID are stored before the flag is cleared and
                            // the original request is re-signed and resent.
                            ApiEndpoints.envConfig.setCoreHost(authResponse.host);
                            PrefUtils.saveSessionID(authResponse.sessionId);
                            RESTORING_AUTH = false;
                            if (request instanceof SignedRequest) {
                                SignedRequest signedRequest = (SignedRequest) request;
                                signedRequest.refreshSign();
                                RequestManager.getInstance(context).add(request);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            RESTORING_AUTH = false;
                            // Renewal failed, so the original auth-failure response, not the auth
                            // error, is reported to the outer listener.
                            AuthRetryListener.this.handleResponseFailed(response);
                        }

                        @Override
                        public void onFailure(FailureResponse errorResponse) {
                            RESTORING_AUTH = false;
                            AuthRetryListener.this.handleResponseFailed(response);
                        }
                    }));
                }
            } else {
                handleResponseFailed(response);
            }
        }
    }
}
