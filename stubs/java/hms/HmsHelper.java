// Stand-in for a phone maker push SDK's connection helper: no push service runs here, so a connection
// never reports and push operations do nothing.
package hms;

import android.app.Activity;

public final class HmsHelper {
    private static ConnectListener connectListener;

    private HmsHelper() {
    }

    public static void connect(Activity activity) {
    }

    public static void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    public static final class Ops {
        private Ops() {
        }

        public static void setCallback(Object callback) {
        }

        public static void setAutoInit(boolean autoInit, Object callback) {
        }

        public static void setEnabled(boolean enabled, Object callback) {
        }

        public static void deleteToken(String token, Object callback) {
        }
    }
}
