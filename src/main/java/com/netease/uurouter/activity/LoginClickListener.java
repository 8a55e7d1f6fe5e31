/*
 * Handles the login button: it runs loginWithCode directly when the agreement box is checked,
 * otherwise through the agreement dialog, whose Agree button checks the box and then logs in.
 */
package com.netease.uurouter.activity;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

class LoginClickListener extends ThrottledClickListener {

    final LoginActivity loginActivity;

    LoginClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    protected void onViewClick(View v) {
        if (loginActivity.binding.loginAgreementCheckbox.isChecked()) {
            loginActivity.loginWithCode();
        } else {
            loginActivity.showAgreementDialog(() -> {
                loginActivity.loginWithCode();
                return null;
            });
        }
    }
}
