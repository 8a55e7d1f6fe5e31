package app.proxy2;

import java.io.IOException;
import java.net.Socket;

/**
 * Hook run for each outgoing proxy socket before it connects.
 */
public interface ProxySettings {
    /**
     * Protects the socket where needed and returns the host to connect to; null keeps the
     * original host.
     */
    String protectIfNeeded(Socket socket, String host) throws IOException;
}
