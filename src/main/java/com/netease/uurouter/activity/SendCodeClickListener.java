/*
 * Handles the send-code button: it runs sendVerifyCode directly when the agreement box is checked,
 * otherwise through the agreement dialog, whose Agree button checks the box and then sends.
 */
package com.netease.uurouter.activity;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

class SendCodeClickListener extends ThrottledClickListener {

    final LoginActivity loginActivity;

    SendCodeClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    protected void onViewClick(View v) {
        if (loginActivity.binding.loginAgreementCheckbox.isChecked()) {
            loginActivity.sendVerifyCode();
        } else {
            loginActivity.showAgreementDialog(() -> {
                loginActivity.sendVerifyCode();
                return null;
            });
        }
    }
}
