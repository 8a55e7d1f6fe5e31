/*
 * Throttled click handler for the WeChat login button on QuickLoginActivity. It writes the
 * activity's needWxLogin field directly, either at once or from the agreement dialog's action.
 */
package com.netease.uurouter.activity;

import android.view.View;

import com.netease.uurouter.utils.UserManager;
import com.ps.framework.view.ThrottledClickListener;

import analytics.AnalyticsReporter;

/**
 * Starts WeChat authorization, going through the agreement dialog when the box is unchecked.
 * needWxLogin takes loginByWx's result; when it is true, onResume sends the login request.
 */
class QuickWxLoginClickListener extends ThrottledClickListener {

    final QuickLoginActivity activity;

    QuickWxLoginClickListener(QuickLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onViewClick(View v) {
        AnalyticsReporter.getInstance().reportWechatClick(true);
        if (this.activity.binding.agree.isChecked()) {
            this.activity.needWxLogin = UserManager.getInstance().loginByWx(this.activity.getBaseContext());
        } else {
            // When the box is unchecked, loginByWx runs only inside this lambda, so needWxLogin
            // keeps its old value until the lambda runs.
            activity.showAgreementDialog(() -> {
                this.activity.needWxLogin = UserManager.getInstance().loginByWx(this.activity.getBaseContext());
                return null;
            });
        }
    }
}
