/*
 * Hosts a React Native component inside a fragment, using the application-wide ReactNativeHost
 * held by UUApplication. onCreate asks the subclass for a component name and initial props, and
 * onCreateView mounts them in a new ReactRootView. The pause, resume, destroy and activity-result
 * callbacks reach the shared ReactInstanceManager only while the host has an instance. Subclasses
 * push data to JavaScript through sendEvent, which emits device events on the application's React
 * context.
 */
package app.fragment.image;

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
import com.netease.uurouter.core.UUApplication;

import app.base.EventSubscribingFragment;

public abstract class BaseReactFragment extends EventSubscribingFragment{
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;
    private ReactRootView rootView;
    private String componentName;
    private Bundle initialProps;

    /**
     * Emits eventName with params to JavaScript listeners through the device event emitter; when
     * the fragment is detached or no React context exists yet, the event is dropped without error.
     */
    protected void sendEvent(String eventName, WritableMap params) {
        if (getActivity()==null || UUApplication.getInstance().getReactContext() == null) {
            return;
        }
        UUApplication.getInstance()
                .getReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    protected ReactNativeHost getReactNativeHost(){
        return UUApplication.getInstance().getReactNativeHost();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only if the host already has an instance, so a result that arrives before
        // React has started does not build one here.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(
                    getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both abstract getters are read once here and cached, so later changes in the subclass do
        // not reach the mounted component.
        componentName = getComponentName();
        initialProps = getInitialProps();
        if (componentName == null){
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh root view is built on each view creation and starts the component on the shared
        // instance manager with the cached name and props.
        rootView = new ReactRootView(getContext());
        UUApplication.getInstance().registerReactContextListener();
        rootView.startReactApplication(getReactNativeHost().getReactInstanceManager(),
                componentName, initialProps);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unmounting comes first so the component is released before any teardown of the shared
        // manager.
        if (rootView!=null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            ReactInstanceManager manager = getReactNativeHost().getReactInstanceManager();
            // A manager still in the RESUMED state is left running; otherwise it is destroyed for
            // this activity and the host is cleared, so the next use builds a new instance.
            if ( manager.getLifecycleState()
                    != LifecycleState.RESUMED) {
                manager.onHostDestroy(getActivity());
                getReactNativeHost().clear();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getReactNativeHost().hasInstance() && getActivity()!=null) {
            getReactNativeHost().getReactInstanceManager().onHostPause(getActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is dropped once it reports the result as handled, so it gets at most one
        // handled result.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults)) {
            mPermissionListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getReactNativeHost().hasInstance()) {
            // The hosting activity must implement DefaultHardwareBackBtnHandler, since it is cast
            // to that type here.
            getReactNativeHost().getReactInstanceManager().onHostResume(
                    getActivity(), (DefaultHardwareBackBtnHandler) getActivity());
        }
    }

    protected abstract Bundle getInitialProps();
    protected abstract String getComponentName();
    private PermissionListener mPermissionListener;
}
