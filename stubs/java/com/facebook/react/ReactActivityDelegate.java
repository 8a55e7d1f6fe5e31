// Stand-in for React Native's ReactActivityDelegate: shows one JS component in an activity and passes its lifecycle to the host.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactRootView reactRootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    /**
     * The application must implement ReactApplication.
     */
    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    protected Context getContext() {
        return activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            reactRootView = createRootView();
            reactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(),
                    mainComponentName, getLaunchOptions());
            activity.setContentView(reactRootView);
        }
    }

    /**
     * The activity must implement DefaultHardwareBackBtnHandler.
     */
    protected void onResume() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostResume(activity,
                    (DefaultHardwareBackBtnHandler) activity);
        }
    }

    protected void onPause() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostPause(activity);
        }
    }

    protected void onDestroy() {
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(activity, requestCode,
                    resultCode, data);
        }
    }

    /**
     * Returns false when no host is running, so the activity handles the press itself.
     */
    public boolean onBackPressed() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }
}
