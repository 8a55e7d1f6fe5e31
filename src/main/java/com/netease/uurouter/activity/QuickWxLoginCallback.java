/*
 * Listens for the result of the WeChat login request started from QuickLoginActivity. Each outcome
 * reports to analytics and writes a log line at once. The visible reaction is then deferred
 * through the loading dialog's dismissAfterMinimum: a toast for errors; an alert or a toast for
 * failures; and on success, the login result dispatch and the closing of the screen.
 */
package com.netease.uurouter.activity;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.dialog.LoadingDialog;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.UUToast;

import util.NetworkErrorChecker;
import app.codec.StringUtils2;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;

/**
 * Handles the WeChat login request. Toasts, the alert and the result dispatch all run inside
 * dismissAfterMinimum, after the loading dialog closes.
 */
class QuickWxLoginCallback extends AuthRetryListener<UserInfoResponse> {

    final QuickLoginActivity activity;
    final LoadingDialog dialog;

    QuickWxLoginCallback(QuickLoginActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(VolleyError error) {
        // Analytics and the log run before the dialog wait, so they are recorded at once even
        // though the user sees the reaction later.
        AnalyticsReporter.getInstance().reportWechatLoginResult(false);
        FeedbackLogger.info("BASE", "微信登录error:" + error);
        dialog.dismissAfterMinimum(() -> {
            // Network errors get the retry hint; every other Volley error gets the generic
            // message.
            if (NetworkErrorChecker.isNetworkError(error)) {
                UUToast.display(StringResources.network_error_retry);
            } else {
                UUToast.display(StringResources.unknown_error);
            }
            return null;
        });
    }

    @Override
    public void onFailure(FailureResponse failure) {
        AnalyticsReporter.getInstance().reportWechatLoginResult(false);
        FeedbackLogger.info("BASE", "微信登录failed:" + failure.getOriginResponse());
        dialog.dismissAfterMinimum(() -> {
            // Same rule as one-click login: an alert closes this screen and is shown on the
            // activity beneath it.
            if (failure.getOriginResponse() != null && failure.getOriginResponse() instanceof UserInfoResponse) {
                UserInfoResponse userInfoResponse = (UserInfoResponse) failure.getOriginResponse();
                // Only a UserInfoResponse that carries an alert takes the alert path; any other
                // failure body, or none at all, falls back to a toast of failure.message.
                if (userInfoResponse != null && userInfoResponse.alert != null) {
                    activity.finish();
                    activity.showAccountUsageDialog(userInfoResponse.alert);
                } else {
                    UUToast.display(failure.message);
                }
            } else {
                UUToast.display(failure.message);
            }
            return null;
        });
    }

    @Override
    public void onSuccess(UserInfoResponse result) {
        AnalyticsReporter.getInstance().reportWechatLoginResult(true);
        FeedbackLogger.info("BASE", "微信登录成功:" + result.userInfo);
        UserManager.getInstance().saveLoginUser(result.userInfo);
        // The number is cached only when both mobile and country code are non-empty.
        if (StringUtils2.isNotEmpty(result.userInfo.mobile) &&
                StringUtils2.isNotEmpty(result.userInfo.countryCode)) {
            PrefUtils.saveLastLoginPhoneNumber(result.userInfo.mobile, result.userInfo.countryCode);
        }
        // The user is saved right away. Only the callback dispatch and finish wait for the dialog.
        dialog.dismissAfterMinimum(() -> {
            // pendingLoginCallback is a static field on QuickLoginActivity; when it is unset, the
            // screen still finishes with the user already saved.
            if (QuickLoginActivity.pendingLoginCallback != null) {
                QuickLoginActivity.pendingLoginCallback.dispatchLoginResult(result.userInfo, result.alert);
            }
            activity.finish();
            return null;
        });
    }
}
