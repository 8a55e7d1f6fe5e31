/*
 * Adapts the vivo push client to the PushPlatform contract under platform id 2. Enabling
 * initializes the client and turns push on, and the callback saves the registration id through
 * PushManager only when it reports state 0. Disabling turns push off and clears the saved id.
 * shouldUsePush reports whether the client supports the device, and all logging depends on
 * PushManager.logEnabled.
 */
package com.netease.ps.unipush.vivo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import push.PushPlatform;
import push.PushManager;

public final class VivoPush extends PushPlatform {
    public VivoPush() {
        // Platform id 2 must match the id that enablePush passes to PushManager.saveRegId.
        super(2);
    }

    @Override
    public void enablePush(final Activity activity) {
        try {
            PushClient pushClient = PushClient.getInstance(activity);
            // initialize runs before turnOnPush; if it throws VivoPushException, turnOnPush is
            // skipped and the error is only printed.
            pushClient.initialize();
            if (PushManager.logEnabled) {
                Log.d("VivoPush", "tunOnPush() called");
            }
            pushClient.turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    if (PushManager.logEnabled) {
                        Log.d("VivoPush", "onStateChanged() called with: i = [" + i + "]");
                    }
                    // 0 means push was turned on; store the reg id only then
                    if (i == 0) {
                        String regId = PushClient.getInstance(activity).getRegId();
                        if (PushManager.logEnabled) {
                            Log.d("VivoPush", "vivo regId: " + regId);
                        }
                        PushManager.saveRegId(activity, 2, regId);
                    }
                }
            });
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disablePush(Context context) {
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                if (PushManager.logEnabled) {
                    Log.d("VivoPush", "onStateChanged() called with: i = [" + i + "]");
                }
            }
        });
        // The saved id is cleared at once, without waiting for the turn-off callback, so it is
        // gone even if turning off reports a failure.
        PushManager.clearSavedRegId(context);
    }

    @Override
    public boolean shouldUsePush(Context context) {
        return PushClient.getInstance(context).isSupport();
    }

}
