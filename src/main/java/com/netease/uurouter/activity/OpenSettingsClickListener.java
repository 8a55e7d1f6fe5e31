/*
 * Secondary button handler of the dialog shown after storage access is permanently denied. It
 * opens this app's system settings details page so the user can grant the permission by hand.
 */
package com.netease.uurouter.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.ps.framework.view.ThrottledClickListener;

import com.netease.uurouter.utils.IntentUtils;

class OpenSettingsClickListener extends ThrottledClickListener {
    final PermissionRequestCallback requestCallback;
    OpenSettingsClickListener(PermissionRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    protected void onViewClick(View v) {
        // 打开本应用的系统设置详情页
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name comes from the hosting activity, reached through the callback's chrome
        // client, and is wrapped in a package-scheme URI for the details screen.
        Uri uri = Uri.fromParts("package", requestCallback.chromeClient.activity.getPackageName(), null);
        intent.setData(uri);
        IntentUtils.startActivitySafely(v.getContext(), intent);
    }
}
