/*
 * Holds process-wide mutable state: a running flag, a list of three package names, connect and
 * read timeouts, a DNS server, a local proxy port, an MTU and two links. Every field is static, so
 * all callers share one copy, with no locking.
 */
package app.base;

import java.util.ArrayList;

public class AcceleratorState {
    private static Boolean running;
    public static final ArrayList<String> trustedPackages = new ArrayList<String>() {
        {
            add("com.netease.uu");
            add("com.netease.sj");
            add("com.android.vending");
        }
    };
    public static String pendingHost = "";
    public static int connectTimeoutMs = 20000;
    public static int readTimeoutMs = 30000;
    public static String dnsServer = "6.6.6.6";
    public static int localProxyPort = 8088;
    public static int mtu = 1500;
    public static String downloadUrl = "https://downloads.example/app";
    public static String consoleUrl = "https://portal.example/admin/";

    public static boolean isRunning() {
        // A flag that was never set is null, and it counts as not running.
        return (running == null || !running) ? false : true;
    }

    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }
}
