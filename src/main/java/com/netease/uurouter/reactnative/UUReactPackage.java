/*
 * Registers the app's two native modules with the React Native bridge and contributes no view
 * managers.
 */
package com.netease.uurouter.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's native modules for JS: "UUClient" and "UUNet". It offers no views.
 */
public class UUReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances bound to the context it is given, so no module
        // outlives its bridge context through this package.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new UUClientModule(reactContext));
        modules.add(new UUNetModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returned empty because the package adds no native UI components.
        return Collections.emptyList();
    }
}
