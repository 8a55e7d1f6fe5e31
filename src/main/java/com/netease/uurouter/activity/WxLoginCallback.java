/*
 * Handles the user-info response that follows WeChat authorization, as started by
 * LoginActivity.startWxLogin. Every outcome is reported to analytics, and its UI work runs inside
 * the loading dialog's dismissAfterMinimum callback. Failures show a toast, or, when the response
 * carries an account alert, close the login page and show the alert on the page beneath. Success
 * stores the user and passes it to LoginActivity's static loginCallback.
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

class WxLoginCallback extends AuthRetryListener<UserInfoResponse> {

    final private LoginActivity loginActivity;
    final private LoadingDialog dialog;

    WxLoginCallback(LoginActivity loginActivity, LoadingDialog dialog) {
        this.loginActivity = loginActivity;
        this.dialog = dialog;
    }

    @Override
    public void onError(VolleyError pError) {
        AnalyticsReporter.getInstance().reportWechatLoginResult(false);
        FeedbackLogger.warn("BASE", "微信登录error:" + pError);
        dialog.dismissAfterMinimum(() -> {
            if (NetworkErrorChecker.isNetworkError(pError)) {
                UUToast.display(StringResources.network_error_retry);
            } else {
                UUToast.display(StringResources.unknown_error);
            }
            return null;
        });
    }

    @Override
    public void onFailure(FailureResponse pFailureResponse) {
        AnalyticsReporter.getInstance().reportWechatLoginResult(false);
        FeedbackLogger.warn("BASE", "微信登录failed:" + pFailureResponse.getOriginResponse());
        dialog.dismissAfterMinimum(() -> {
            // Only a UserInfoResponse can carry an alert; any other failure falls back to the
            // server message.
            if (pFailureResponse.getOriginResponse() != null
                    && pFailureResponse.getOriginResponse() instanceof UserInfoResponse) {
                UserInfoResponse r = (UserInfoResponse) pFailureResponse.getOriginResponse();
                if (r == null || r.alert == null) {
                    UUToast.display(pFailureResponse.message);
                } else {
                    // Finishing first lets showAlert place the dialog on the page beneath the
                    // login page.
                    loginActivity.finish();
                    loginActivity.showAlert(r.alert);
                }
            } else {
                UUToast.display(pFailureResponse.message);
            }
            return null;
        });
    }

    @Override
    public void onSuccess(UserInfoResponse pResponse) {
        AnalyticsReporter.getInstance().reportWechatLoginResult(true);
        FeedbackLogger.info("BASE", "微信登录成功:" + pResponse.userInfo);
        // The number is remembered for the phone form only when both the mobile and the country
        // code are non-empty.
        if (StringUtils2.isNotEmpty(pResponse.userInfo.mobile) && StringUtils2.isNotEmpty(pResponse.userInfo.countryCode)) {
            PrefUtils.saveLastLoginPhoneNumber(pResponse.userInfo.mobile, pResponse.userInfo.countryCode);
        }
        // The user is saved right away, before the dialog finishes closing and before the callback
        // and finish run.
        UserManager.getInstance().saveLoginUser(pResponse.userInfo);
        dialog.dismissAfterMinimum(() -> {
            if (LoginActivity.loginCallback != null) {
                LoginActivity.loginCallback.dispatchLoginResult(pResponse.userInfo, pResponse.alert);
            }
            loginActivity.finish();
            return null;
        });
    }
}
