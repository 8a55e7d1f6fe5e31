/*
 * Socket factory whose sockets are tied to the mobile network. Each overload creates an
 * unconnected socket from the platform default factory and passes it to NetworkBinder.bindSocket
 * for NetworkType.MOBILE. It then optionally binds the local address and finally connects. The
 * no-argument overload stops after the network binding and leaves connecting to the caller.
 */
package app.proxy2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import app.dns2.NetworkType;
import app.latency.NetworkBinder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import kotlin.jvm.internal.Intrinsics;

public final class MobileSocketFactory extends SocketFactory {
  public static final Lazy<MobileSocketFactory> instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, MobileSocketFactory::create);

  public final SocketFactory delegate;

  public MobileSocketFactory() {
    SocketFactory socketFactory = SocketFactory.getDefault();
    this.delegate = socketFactory;
  }

  public static final MobileSocketFactory create() {
    return new MobileSocketFactory();
  }

  @Override
  public Socket createSocket() throws IOException {
    Socket socket = this.delegate.createSocket();
    Intrinsics.checkNotNull(socket);
    // The socket is returned unconnected, so the caller connects it only after the binding is
    // applied.
    NetworkBinder.bindSocket(NetworkType.MOBILE, socket);
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    Socket socket = this.delegate.createSocket();
    Intrinsics.checkNotNull(socket);
    // The socket is created unconnected, so the binding is applied before the connection is made.
    NetworkBinder.bindSocket(NetworkType.MOBILE, socket);
    // Building the InetSocketAddress from a name resolves it at once; an unresolved name makes
    // connect throw UnknownHostException.
    socket.connect(new InetSocketAddress(host, port));
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    Socket socket = this.delegate.createSocket();
    Intrinsics.checkNotNull(socket);
    NetworkBinder.bindSocket(NetworkType.MOBILE, socket);
    // A local bind must come before connect; a null localHost means the wildcard address, and
    // localPort 0 lets the system pick a port.
    socket.bind(new InetSocketAddress(localHost, localPort));
    socket.connect(new InetSocketAddress(host, port));
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    Socket socket = this.delegate.createSocket();
    Intrinsics.checkNotNull(socket);
    NetworkBinder.bindSocket(NetworkType.MOBILE, socket);
    // connect is given no timeout, so it blocks until the connection succeeds or fails.
    socket.connect(new InetSocketAddress(host, port));
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localHost, int localPort) throws IOException {
    Socket socket = this.delegate.createSocket();
    Intrinsics.checkNotNull(socket);
    NetworkBinder.bindSocket(NetworkType.MOBILE, socket);
    socket.bind(new InetSocketAddress(localHost, localPort));
    socket.connect(new InetSocketAddress(address, port));
    return socket;
  }
}
