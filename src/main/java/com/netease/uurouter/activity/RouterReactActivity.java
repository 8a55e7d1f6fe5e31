/*
 * Hosts the React Native "UURouter" component on the page named by the static pageName, which
 * start sets before launching for result with request code 2. While alive, the activity listens on
 * the default EventBus for top bar theme events. Each event switches the window background and
 * reapplies the full-screen layout and transparent status bar. goHome returns result code 2 with a
 * goHome flag and closes the page.
 */
package com.netease.uurouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.netease.uurouter.ColorRes;
import com.netease.uurouter.dialog.FirmwareUpgradeDialog;
import com.netease.uurouter.utils.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import com.netease.uurouter.utils.VersionUtils;

import com.netease.uurouter.event.TopBarThemeEvent;

public class RouterReactActivity extends ReactActivity {

    /**
     * Static, so it holds the last page passed to start, or GameCalendarPage if start was never
     * called.
     */
    private static String pageName = "GameCalendarPage";

    public static void start(Activity activity, String page) {
        pageName = page;
        activity.startActivityForResult(new Intent(activity, RouterReactActivity.class), 2);
    }

    @Override
    protected String getMainComponentName() {
        return "UURouter";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new RouterReactDelegate(this, getMainComponentName());
    }

    public FirmwareUpgradeDialog firmwareUpgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of the saved state, so a recreated activity starts fresh rather than
        // restoring its earlier state.
        super.onCreate(null);
        // Registration errors are swallowed so creation still completes; onDestroy treats
        // unregistering the same way.
        try {
            EventBus.getDefault().register(this);
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (RuntimeException ignored) {
        }
        try {
            // Any open upgrade dialog is dismissed here; errors are only printed so the rest of
            // teardown still runs.
            if (firmwareUpgradeDialog != null) {
                firmwareUpgradeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes this activity from the AppManager stack before super.onDestroy runs.
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    static class RouterReactDelegate extends ReactActivityDelegate {

        public RouterReactDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected ReactRootView createRootView() {
            return new ReactRootView(getContext());
        }

        @Override
        protected Bundle getLaunchOptions() {
            Bundle launchOptions = new Bundle();
            // A null or empty page name leaves out the "page" key entirely.
            if (!TextUtils.isEmpty(pageName)) {
                launchOptions.putString("page", pageName);
            }
            return launchOptions;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopBarThemeEvent(TopBarThemeEvent event) {
        // Theme 0 selects a black window background; any other value selects white.
        if (event.theme == 0) {
            getWindow().setBackgroundDrawableResource(ColorRes.black);
        } else {
            getWindow().setBackgroundDrawableResource(ColorRes.white);
        }
        if (VersionUtils.canLayoutFullscreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (VersionUtils.canSetStatusBarColor()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void goHome() { // 通知上一页回到首页并关闭当前页
        Intent intent = new Intent();
        intent.putExtra("goHome", true);
        // Result code 2 is the same number start uses as request code; goHome=true in the extras
        // is the signal to the caller.
        setResult(2, intent);
        finish();
    }

    public void onFirmwareCheckDone() {
    }

    public void onUpgradeStateChanged(boolean start) {
    }
}
