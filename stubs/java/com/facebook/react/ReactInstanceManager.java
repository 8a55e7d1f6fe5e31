// Stand-in for React Native's ReactInstanceManager: with no JS engine, it makes the context and the packages' native modules at once and tracks the host activity.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ReactContext currentReactContext;
    private boolean hasStartedCreatingInitialContext;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    /**
     * React Native makes this manager only through its builder; here the constructor is public and
     * takes just the context, packages and bundle file.
     */
    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsBundleFile) {
        this.applicationContext = applicationContext;
        this.packages = new ArrayList<>(packages);
        this.jsBundleFile = jsBundleFile;
    }

    /**
     * No JS engine runs the bundle, so the context is ready when this returns; it names the bundle
     * it was loaded from (the file, else the built-in asset). View managers are not asked for: the
     * root view is a plain view nothing draws into.
     */
    public void createReactContextInBackground() {
        if (hasStartedCreatingInitialContext) {
            throw new IllegalStateException("createReactContextInBackground should only be called once");
        }
        hasStartedCreatingInitialContext = true;
        ReactApplicationContext context = new ReactApplicationContext(applicationContext);
        context.setSourceURL(jsBundleFile != null ? jsBundleFile : "assets://index.android.bundle");
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.registerNativeModules(modules);
        if (currentActivity != null && lifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(currentActivity);
        }
        currentReactContext = context;
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        currentActivity = activity;
        this.defaultBackButtonHandler = defaultBackButtonHandler;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    /**
     * The context is not told of the pause, while React Native passes it on to the context.
     */
    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    /**
     * Only the activity last resumed ends the host.
     */
    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            defaultBackButtonHandler = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
            if (currentReactContext != null) {
                currentReactContext.onHostDestroy();
            }
        }
    }

    /**
     * No module of this app listens for activity results, so there is no one to hand it to.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * No JS can take the back press, so the host's own back action runs.
     */
    public void onBackPressed() {
        if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    public void destroy() {
        onHostDestroy(currentActivity);
        currentReactContext = null;
        hasStartedCreatingInitialContext = false;
        listeners.clear();
    }
}
