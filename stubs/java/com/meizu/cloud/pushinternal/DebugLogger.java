// Stand-in for a phone maker push SDK's debug log switch.
package com.meizu.cloud.pushinternal;

public final class DebugLogger {
    public static volatile boolean debug;

    private DebugLogger() {
    }

    public static void switchDebug(boolean on) {
        debug = on;
    }
}
