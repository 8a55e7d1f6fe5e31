/*
 * Holds a pending single-permission request so a rationale UI can later start it through
 * RequestPermissionActivity with the original callback, or drop it by calling the listener's
 * onCancel.
 */
package com.ps.share.utils.permission;

import android.app.Activity;

class RationaleContinuation implements PermissionHelper.PermissionRationale {
    final Activity activity;
    final String permission;
    final RequestPermissionActivity.ResultCallback callback;
    final PermissionHelper.PermissionListener2 listener;

    RationaleContinuation(Activity activity, String str, RequestPermissionActivity.ResultCallback resultCallback, PermissionHelper.PermissionListener2 permissionListener2) {
        this.activity = activity;
        this.permission = str;
        this.callback = resultCallback;
        this.listener = permissionListener2;
    }

    @Override
    public void onContinue() {
        RequestPermissionActivity.start(this.activity, new String[]{this.permission}, this.callback);
    }

    @Override
    public void cancel() {
        // The listener must be non-null when cancel is called.
        this.listener.onCancel();
    }
}
