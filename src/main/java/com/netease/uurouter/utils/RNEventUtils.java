/*
 * Forwards app-level events to whichever activity AppManager reports as current, choosing by its
 * type between MainActivity and RouterReactActivity; any other activity, or none, drops the event.
 */
package com.netease.uurouter.utils;

import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.activity.RouterReactActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.utils.NetworkUtils2;

public class RNEventUtils {
    public static void sendLoginStateChangedEvent(){
        // The current activity is looked up again for the cast, so both the type check and the
        // call go through AppManager.
        if (AppManager.getInstance().getCurrentActivity() instanceof MainActivity) {
            ((MainActivity) AppManager.getInstance().getCurrentActivity()).onLogout();
        } else if (AppManager.getInstance().getCurrentActivity() instanceof RouterReactActivity){
            ((RouterReactActivity) AppManager.getInstance().getCurrentActivity()).onFirmwareCheckDone();
        }
    }

    public static void sendNeteorkStatusChangedEvent(){
        // Network availability is read from the application context when the event is sent; the
        // event itself carries no value.
        if (AppManager.getInstance().getCurrentActivity() instanceof MainActivity) {
            ((MainActivity) AppManager.getInstance().getCurrentActivity()).setFragmentFlag(NetworkUtils2.isNetworkAvailable(UUApplication.getInstance().getApplicationContext()));
        } else if (AppManager.getInstance().getCurrentActivity() instanceof RouterReactActivity){
            ((RouterReactActivity) AppManager.getInstance().getCurrentActivity()).onUpgradeStateChanged(NetworkUtils2.isNetworkAvailable(UUApplication.getInstance().getApplicationContext()));
        }
    }
}
