/*
 * Socket factory that hands every request to the platform default factory and logs which overload
 * was used, once a shared logger is set. Only the no-argument overload does more: it binds the
 * socket to a local address and reports the result of ProxyManager2.INSTANCE.matchesSocketFilter
 * for it. A synchronized lazy holder creates a single instance on first use.
 */
package app.proxy2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import app.dns.ProxyManager2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import kotlin.jvm.internal.Intrinsics;

import com.ps.hybrid.Logger;

public final class DefaultSocketFactory extends SocketFactory {
    /**
     * Synchronized lazy holder, so concurrent first callers all receive the same factory.
     */
    public static final Lazy<DefaultSocketFactory> instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DefaultSocketFactory::create);
    /**
     * Default platform factory captured at construction; every overload delegates socket creation
     * to it.
     */
    public final SocketFactory delegate;

    public DefaultSocketFactory() {
        SocketFactory socketFactory = SocketFactory.getDefault();
        this.delegate = socketFactory;
    }

    public static final DefaultSocketFactory create() {
        return new DefaultSocketFactory();
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket socket = this.delegate.createSocket();
        // Passing null binds to an ephemeral port on a valid local address, so the socket has a
        // local endpoint before it is passed to matchesSocketFilter; a later connect keeps this
        // binding.
        socket.bind(null);
        // matchesSocketFilter runs while the message is built, so it is called even when no logger
        // is set; its result is only logged, never checked here.
        String message = "createSocket() protect : " + ProxyManager2.INSTANCE.matchesSocketFilter(socket);
        Intrinsics.checkNotNullParameter("DefaultSocketFactory", "tag");
        Intrinsics.checkNotNullParameter(message, "text");
        Logger logger = DnsLogHolder.logger;
        if (logger != null) {
            logger.debug("DefaultSocketFactory", message);
        }
        // Throws if the delegate returned null, so callers never receive a null socket.
        Intrinsics.checkNotNull(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The delegate returns a socket already connected to host and port; this overload adds
        // only the log line.
        Socket createSocket = this.delegate.createSocket(host, port);
        String message = "createSocket(host: String?, port: Int) called";
        Intrinsics.checkNotNullParameter("DefaultSocketFactory", "tag");
        Intrinsics.checkNotNullParameter(message, "text");
        Logger logger = DnsLogHolder.logger;
        if (logger != null) {
            logger.debug("DefaultSocketFactory", message);
        }
        Intrinsics.checkNotNull(createSocket);
        return createSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket createSocket = this.delegate.createSocket(host, port, localHost, localPort);
        String message = "createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int) called";
        Intrinsics.checkNotNullParameter("DefaultSocketFactory", "tag");
        Intrinsics.checkNotNullParameter(message, "text");
        Logger logger = DnsLogHolder.logger;
        if (logger != null) {
            logger.debug("DefaultSocketFactory", message);
        }
        Intrinsics.checkNotNull(createSocket);
        return createSocket;
    }

    @Override
    public  Socket createSocket(InetAddress host, int port) throws IOException {
        Socket createSocket = this.delegate.createSocket(host, port);
        String message = "createSocket(host: InetAddress?, port: Int) called";
        Intrinsics.checkNotNullParameter("DefaultSocketFactory", "tag");
        Intrinsics.checkNotNullParameter(message, "text");
        Logger logger = DnsLogHolder.logger;
        if (logger != null) {
            logger.debug("DefaultSocketFactory", message);
        }
        Intrinsics.checkNotNull(createSocket);
        return createSocket;
    }

    @Override
    public  Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket createSocket = this.delegate.createSocket(address, port, localAddress, localPort);
        String message = "createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int) called";
        Intrinsics.checkNotNullParameter("DefaultSocketFactory", "tag");
        Intrinsics.checkNotNullParameter(message, "text");
        Logger logger = DnsLogHolder.logger;
        if (logger != null) {
            logger.debug("DefaultSocketFactory", message);
        }
        Intrinsics.checkNotNull(createSocket);
        return createSocket;
    }
}
