/*
 * Click handler for the allow button of the storage rationale dialog built in
 * PermissionRequestCallback.onShowRationale. It resumes the pending permission request through the
 * rationale, and the base class throttles repeated taps.
 */
package com.netease.uurouter.activity;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;
import com.ps.share.utils.permission.PermissionHelper;

class AllowPermissionClickListener extends ThrottledClickListener {
    final PermissionRequestCallback requestCallback;
    final PermissionHelper.PermissionRationale rationale;
    AllowPermissionClickListener(PermissionRequestCallback requestCallback, PermissionHelper.PermissionRationale permissionRationale) {
        this.requestCallback = requestCallback;
        this.rationale = permissionRationale;
    }

    @Override
    protected void onViewClick(View v) {
        rationale.onContinue();
    }
}
