// Stand-in for a phone maker push SDK's client: no push service runs here, so push is unsupported and no reg id is ever given.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public final class PushClient {
    /**
     * The state reported when push cannot be turned on.
     */
    public static final int STATE_UNSUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() throws VivoPushException {
        throw new VivoPushException("push service not available on this device");
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_UNSUPPORTED);
    }

    /**
     * Push is never on, so turning it off is done at once.
     */
    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return null;
    }
}
