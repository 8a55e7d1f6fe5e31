// Stand-in for React Native's ReactNativeHost: makes and keeps one instance manager for the app, with the bundle it is to load.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /**
     * Makes the manager on first use.
     */
    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    /**
     * Destroys the manager, so the next use makes a new one.
     */
    public void clear() {
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
    }

    protected ReactInstanceManager createReactInstanceManager() {
        return new ReactInstanceManager(application, getPackages(), getJSBundleFile());
    }

    /**
     * The bundle file to load, or null for the built-in asset; asked for as the manager is made.
     */
    protected String getJSBundleFile() {
        return null;
    }

    protected final Application getApplication() {
        return application;
    }

    protected abstract List<ReactPackage> getPackages();

    /**
     * No JS engine runs here, so these two only describe the app's setup.
     */
    public boolean getUseDeveloperSupport() {
        // Fixed to false here, while in React Native this method is abstract and each host must
        // supply it.
        return false;
    }

    protected String getJSMainModuleName() {
        return "index";
    }
}
