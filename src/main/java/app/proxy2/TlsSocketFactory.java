/*
 * TLS socket factory built on Conscrypt's OpenSSLProvider. The underlying SSLSocketFactory is
 * created lazily on first use from an SSLContext initialised with default key managers, trust
 * managers and randomness. Every overload delegates to it, then limits any SSLSocket it returns to
 * TLSv1.2 and TLSv1.3. A synchronized lazy holder provides one shared instance.
 */
package app.proxy2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.OpenSSLProvider;

import kotlin.jvm.internal.Intrinsics;

public class TlsSocketFactory extends SSLSocketFactory {
  public static final Lazy<TlsSocketFactory> instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, TlsSocketFactory::create);

  /**
   * Kotlin's lazy defaults to synchronized mode, so the SSLContext is built at most once per
   * instance, on the first socket or cipher-suite request.
   */
  public final Lazy<SSLSocketFactory> sslFactory = LazyKt.lazy(TlsSocketFactory::createTlsFactory);

  public static final SSLSocketFactory createTlsFactory() {
    try {
      SSLContext sslContext = SSLContext.getInstance("TLS", new OpenSSLProvider());
      // Null arguments select the provider's default key managers, trust managers and secure
      // random source.
      sslContext.init(null, null, null);
      return sslContext.getSocketFactory();
    } catch (GeneralSecurityException e) {
      // rethrow never returns; the throw only satisfies the compiler, and the checked exception
      // reaches callers of sslFactory.getValue() undeclared.
      throw rethrow(e);
    }
  }

  public static final TlsSocketFactory create() {
    return new TlsSocketFactory();
  }

   @Override
   public final Socket createSocket(String host, int port) throws IOException {
    Socket createSocket = ((SSLSocketFactory) this.sslFactory.getValue()).createSocket(host, port);
    Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
    // Protocols are set before the handshake, which starts only on first I/O or startHandshake, so
    // the limit applies to this connection; setEnabledProtocols throws IllegalArgumentException if
    // the provider lacks either version.
    if (createSocket instanceof SSLSocket) {
      ((SSLSocket) createSocket).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
    }
    return createSocket;
  }

  @Override
  public final String[] getDefaultCipherSuites() {
    // Cipher-suite queries also force creation of the lazy factory.
    String[] defaultCipherSuites = ((SSLSocketFactory) this.sslFactory.getValue()).getDefaultCipherSuites();
    Intrinsics.checkNotNullExpressionValue(defaultCipherSuites, "getDefaultCipherSuites(...)");
    return defaultCipherSuites;
  }

  @Override
  public final String[] getSupportedCipherSuites() {
    String[] supportedCipherSuites = ((SSLSocketFactory) this.sslFactory.getValue()).getSupportedCipherSuites();
    Intrinsics.checkNotNullExpressionValue(supportedCipherSuites, "getSupportedCipherSuites(...)");
    return supportedCipherSuites;
  }

  @Override
  public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    Socket createSocket = ((SSLSocketFactory) this.sslFactory.getValue()).createSocket(host, port, localHost, localPort);
    Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
    if (createSocket instanceof SSLSocket) {
      ((SSLSocket) createSocket).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
    }
    return createSocket;
  }

  @Override
  public final Socket createSocket(InetAddress address, int port) throws IOException {
    Socket createSocket = ((SSLSocketFactory) this.sslFactory.getValue()).createSocket(address, port);
    Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
    if (createSocket instanceof SSLSocket) {
      ((SSLSocket) createSocket).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
    }
    return createSocket;
  }

  @Override
  public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    Socket createSocket = ((SSLSocketFactory) this.sslFactory.getValue()).createSocket(address, port, localAddress, localPort);
    Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
    if (createSocket instanceof SSLSocket) {
      ((SSLSocket) createSocket).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
    }
    return createSocket;
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {

    // Layers TLS over an existing connected socket s; with autoClose true, closing the returned
    // socket also closes s.
    Socket createSocket = sslFactory.getValue().createSocket(s, host, port, autoClose);
    Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
    if (createSocket instanceof SSLSocket) {
      ((SSLSocket) createSocket).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
    }
    return createSocket;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original exception object is thrown unchanged.
    throw (T) thrown;
  }
}
