/*
 * Starts WeChat login from its button after logging the click, and asks for agreement first when
 * the checkbox is unchecked. The result of loginByWx is stored in needWxLogin, so
 * LoginActivity.onResume fetches the user once they return from WeChat.
 */
package com.netease.uurouter.activity;

import android.view.View;

import com.netease.uurouter.utils.UserManager;
import com.ps.framework.view.ThrottledClickListener;

import analytics.AnalyticsReporter;

class WxLoginClickListener extends ThrottledClickListener {

    final LoginActivity loginActivity;

    WxLoginClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    protected void onViewClick(View v) {
        AnalyticsReporter.getInstance().reportWechatClick(false);
        if (loginActivity.binding.loginAgreementCheckbox.isChecked()) {
            loginActivity.needWxLogin = UserManager.getInstance().loginByWx(loginActivity.getBaseContext());
        } else {
            loginActivity.showAgreementDialog(() -> {
                loginActivity.needWxLogin = UserManager.getInstance().loginByWx(loginActivity.getBaseContext());
                return null;
            });
        }
    }
}
