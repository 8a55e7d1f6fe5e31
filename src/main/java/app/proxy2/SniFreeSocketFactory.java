/*
 * A TLS socket factory, shared through a lazily created single instance, that layers TLS over an
 * existing socket. It passes an empty host name while keeping the port and autoClose as given.
 */
package app.proxy2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import java.io.IOException;
import java.net.Socket;

public final class SniFreeSocketFactory extends TlsSocketFactory {

    public static final Lazy<SniFreeSocketFactory> instance2;

    static {
        // SYNCHRONIZED mode means the first access builds the instance exactly once, even when
        // threads race.
        instance2 = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SniFreeSocketFactory::create2);
    }

    public static final SniFreeSocketFactory create2() {
        return new SniFreeSocketFactory();
    }

    // 以空 host 建立 TLS 连接，不发送 SNI
    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return super.createSocket(socket, "", port, autoClose);
    }
}
