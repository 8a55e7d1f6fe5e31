/*
 * Click handler for the cancel button of the storage rationale dialog. It aborts the pending
 * permission request by calling cancel on the rationale that
 * PermissionRequestCallback.onShowRationale passed in, and the base class throttles repeated taps.
 */
package com.netease.uurouter.activity;

import android.view.View;

import com.ps.framework.view.ThrottledClickListener;
import com.ps.share.utils.permission.PermissionHelper;

class CancelPermissionClickListener extends ThrottledClickListener {
    final PermissionRequestCallback requestCallback;
    final PermissionHelper.PermissionRationale rationale;
    CancelPermissionClickListener(PermissionRequestCallback requestCallback, PermissionHelper.PermissionRationale permissionRationale) {
        this.requestCallback = requestCallback;
        this.rationale = permissionRationale;
    }

    @Override
    protected void onViewClick(View v) {
        rationale.cancel();
    }
}
