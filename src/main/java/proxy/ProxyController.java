/*
 * Keeps the proxy's port as static state; isSupported is fixed at false, and stop only resets the
 * port to -1.
 */
package proxy;

/**
 * The web views' local proxy. Routing a web view through a proxy needs the platform's web view
 * proxy support, which this build does not have, so it reports unsupported and never runs.
 */
public final class ProxyController {
    public static final ProxyController instance = new ProxyController();

    /** The local proxy's port, -1 while it is not running. */
    public static int port = -1;

    private ProxyController() {
    }

    public static boolean isSupported() {
        return false;
    }

    public void stop() {
        // Locks the singleton instance while clearing the port.
        synchronized (this) {
            port = -1;
        }
    }
}
