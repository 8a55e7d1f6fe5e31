// Stand-in for React Native's ReactContextBaseJavaModule: a native module that knows its context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    /**
     * The activity last resumed on the host, or null when none is.
     */
    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
