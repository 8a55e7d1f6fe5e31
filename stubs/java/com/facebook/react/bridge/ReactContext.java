// Stand-in for React Native's ReactContext: with no JS runtime, events sent to JS are kept in order.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<Pair<String, Object>> emittedEvents = new ArrayList<>();
    private final RCTDeviceEventEmitter deviceEventEmitter = (eventName, data) -> {
        synchronized (emittedEvents) {
            emittedEvents.add(Pair.create(eventName, data));
        }
    };
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private WeakReference<Activity> currentActivity;
    private String sourceURL;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Only the device event emitter exists on this side.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == RCTDeviceEventEmitter.class) {
            return jsInterface.cast(deviceEventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    /**
     * Event names and data emitted so far, oldest first.
     */
    public List<Pair<String, Object>> getEmittedEvents() {
        synchronized (emittedEvents) {
            return new ArrayList<>(emittedEvents);
        }
    }

    /**
     * Called by the instance manager once the packages have made the modules.
     */
    public void registerNativeModules(Collection<? extends NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    /**
     * The bundle this context was loaded from; set by the instance manager.
     */
    public String getSourceURL() {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void onHostResume(Activity activity) {
        // React Native also tells the context's lifecycle listeners on resume and destroy; here
        // only the activity is kept or dropped.
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        currentActivity = null;
    }
}
