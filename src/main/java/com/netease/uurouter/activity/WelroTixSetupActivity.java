/*
 * Gates this screen on the app version that the stored config requires for USB WiFi support,
 * checked once in onCreate. With no config, the screen closes and the launch activity restarts
 * with a refresh flag. A required version of zero simply closes it. A required version above the
 * installed version code shows an upgrade dialog, whose confirm button requests the download page
 * and hands the reply to UpdateUrlCallback.
 */
package com.netease.uurouter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.uurouter.R;
import com.netease.uurouter.dialog.UUSystemAlertDialog;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.network.base.ExtraParamsRequest;
import com.netease.uurouter.utils.AppUtils;
import com.netease.uurouter.utils.PrefUtils;

import app.network.RequestManager;

import app.base.BaseActivity;

public final class WelroTixSetupActivity extends BaseActivity {

    /**
     * 检查配置要求的USB WiFi支持版本，返回当前APP是否满足要求
     */
    private boolean checkUsbWifiSupport() {
        ConfigResponse config = PrefUtils.getConfig();
        if (config != null) {
            // A required version of zero is treated as unsupported, so the screen closes with no
            // dialog.
            if (config.usbWifiSupportVersion == 0) {
                finish();
                return false;
            }
            // For example, a required 120 against an installed 118 shows the dialog, while any
            // required value from 1 to 118 passes.
            if (config.usbWifiSupportVersion > AppUtils.getVersionCode()) {
                showUpgradeDialog();
                return false;
            }
            return true;
        } else {
            finish();
            // 重启LaunchActivity刷一下配置
            startActivity(new Intent(this, LaunchActivity.class).putExtra("refresh_usb", true));
            return false;
        }
    }

    private void showUpgradeDialog() {
        UUSystemAlertDialog.Builder builder = new UUSystemAlertDialog.Builder(this);
        builder.setTitle(R.string.usb_wifi_app_upgrade_title);
        builder.setMessage(R.string.usb_wifi_app_upgrade_desc);
        // Dismissing the dialog closes the whole screen.
        builder.setNegativeButton(R.string.i_know_it, new com.ps.framework.view.ViewClickListener() {
            @Override protected void onViewClick(View view) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.usb_wifi_app_update_now, new com.ps.framework.view.ViewClickListener() {
            @Override protected void onViewClick(View view) {
                // The same URL is also passed as the fallback, so a failed request or a page
                // without a file link still opens it in a web view. The activity stays open until
                // the callback finishes it.
                RequestManager.getInstance(view.getContext()).addRequest(new ExtraParamsRequest(0, "https://download.example/d/g/app/router", null,
                        null, null, new UpdateUrlCallback(WelroTixSetupActivity.this, view, "https://download.example/d/g/app/router")));
            }
        });
        builder.create().show();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean result is ignored, because finishing, restarting or showing the dialog
        // happens inside the check itself.
        checkUsbWifiSupport();
    }

}
