package proxy;

import java.net.Socket;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hooks applied to each proxied connection.
 */
public interface ProxyHandler {
    byte[] transformData(ProxyInfo proxyInfo, byte[] data, int length);

    /** Build a custom header to send at the beginning of the connection */
    byte[] buildHeader(ProxyInfo proxyInfo);

    /** Returns the proxy info to use for the upstream connection */
    ProxyInfo resolveProxy(ProxyInfo proxyInfo);

    /**
     * Returns whether the socket was protected; prepareUpstream only logs a false result and
     * carries on.
     */
    boolean protectSocket(Socket socket);

    public static final class DefaultImpls {
        /**
         * Always reports failure; socket must be non-null.
         */
        public static boolean protectSocket(ProxyHandler ph, Socket socket) {
            Intrinsics.checkNotNullParameter(socket, "socket");
            return false;
        }
    }
}
