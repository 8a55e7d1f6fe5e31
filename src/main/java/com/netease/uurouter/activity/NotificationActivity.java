/*
 * Has no layout of its own. When it is the only activity in its task, it starts the app's launch
 * intent with the notification's type extra, and it always finishes at once.
 */
package com.netease.uurouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from a notification: brings the app to the front, where the next resumed screen shows
 * what the notification announced.
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用未在运行时从启动页打开
        if (isTaskRoot()) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                // A missing type extra is copied across as null.
                launch.putExtra("type", getIntent().getStringExtra("type"));
                startActivity(launch);
            }
        }
        finish();
    }
}
