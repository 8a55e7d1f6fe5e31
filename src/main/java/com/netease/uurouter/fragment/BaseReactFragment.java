/*
 * Hosts a React Native component inside a fragment, using the application-wide ReactNativeHost.
 * Subclasses supply the component name and launch options, which are read once in onCreate.
 * onCreateView then mounts a ReactRootView with them. Resume, pause, activity results and destroy
 * are forwarded to the host's ReactInstanceManager only when the host already has an instance.
 * Events go to JavaScript through the application's React context.
 */
package com.netease.uurouter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.core.UUFragment;

public abstract class BaseReactFragment extends UUFragment {
    private PermissionListener permissionListener;
    private ReactRootView reactRootView;
    private String componentName;
    private Bundle launchOptions;

    protected void sendEvent(String name, WritableMap params) {
        DebugUtils.d("BaseReactFragment sendEvent begin " + name + this.toString());
        // If the fragment is detached or the React context is not ready, the event is dropped
        // rather than queued.
        if (getActivity() != null && UUApplication.getInstance().getReactContext() != null) {
            UUApplication.getInstance().getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, params);
            DebugUtils.d("BaseReactFragment sendEvent finish " + name);
        }
    }

    protected ReactNativeHost getReactNativeHost() {
        return UUApplication.getInstance().getReactNativeHost();
    }

    protected abstract Bundle getLaunchOptions();

    protected abstract String getMainComponentName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtils.d("BaseReactFragment onCreate");
        // Both values are read once here and reused by every later onCreateView. Only the
        // component name is checked, and launchOptions is passed on as returned.
        componentName = getMainComponentName();
        launchOptions = getLaunchOptions();
        if (componentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }
        new DoubleTapReloadRecognizer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh root view is made each time the view is created. The field keeps the latest one
        // so onDestroy can unmount it.
        reactRootView = new ReactRootView(getContext());
        reactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), componentName, launchOptions);
        return reactRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
            // A manager still in RESUMED state is left running. Otherwise it is destroyed and the
            // host cleared, so the next getReactInstanceManager call on the host builds a new
            // instance.
            if (reactInstanceManager.getLifecycleState() != LifecycleState.RESUMED) {
                reactInstanceManager.onHostDestroy(getActivity());
                getReactNativeHost().clear();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onHostPause needs the activity, so the call is skipped once the fragment is detached.
        if (getReactNativeHost().hasInstance() && getActivity() != null) {
            getReactNativeHost().getReactInstanceManager().onHostPause(getActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The listener is dropped only after it reports the result as handled. If it returns
        // false, it stays for later results.
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getReactNativeHost().hasInstance()) {
            // The hosting activity is cast to DefaultHardwareBackBtnHandler, so an activity that
            // does not implement it fails here with ClassCastException.
            getReactNativeHost().getReactInstanceManager().onHostResume(getActivity(), (DefaultHardwareBackBtnHandler) getActivity());
        }
    }

}
