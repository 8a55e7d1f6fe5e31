/*
 * Runs a local HTTP proxy on a loopback port in its own thread. run binds the listener, publishes
 * it as proxy, and hands each accepted client to a cached thread pool through serveClient.
 * handleRequest parses the request line and has ProxyDnsManager pick the upstream endpoint, while
 * the handler may rewrite it and protect the unconnected socket through prepareUpstream; the
 * outcome is recorded per host in hostIpCache. connectAndRelay then connects, answers a CONNECT or
 * forwards the first request, and pumps bytes both ways with two ProxyBridge objects. Callers must
 * set running to true before start, and shutdown ends the accept loop by closing the listener.
 */
package proxy;

import okhttp3.HttpUrl;

import kotlin.text.Regex;

import app.dns2.DnsResult;
import app.dns2.NetworkType;
import app.proxy2.DnsLogHolder;
import app.proxy2.HttpProxyHelper;
import app.proxy2.ProxyBridge;
import app.proxy2.ProxyDnsManager;

import app.latency.NetworkBinder;

import kotlin.io.CloseableKt;

import app.proxy.ProxyRuntime;

import kotlin.jvm.internal.Intrinsics;

import com.ps.hybrid.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

public final class ProxyServer extends Thread {
    public final NetworkType networkType;
    /**
     * Loopback address of the listener; null before binding and again after shutdown.
     */
    public volatile InetAddress bindAddress;
    public volatile boolean running;
    /**
     * Ephemeral port picked by the system in run; shutdown resets it to 0.
     */
    public int localPort;
    public ServerSocket serverSocket;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * HTTP proxy pointing at the listener for clients to use; set to NO_PROXY when no bind address
     * is known.
     */
    public Proxy proxy;

    /**
     * Read on every request, so replacing it only affects requests handled after the change.
     */
    public ProxyHandler handler = new PassthroughProxyHandler();

    // Maps each requested host to the address it was resolved to, or to the error text
    // when resolving or connecting failed before an address was known.
    public final HashMap<String, String> hostIpCache = new HashMap<>();

    public ProxyServer() {
        this(NetworkType.DEFAULT);
    }

    public ProxyServer(NetworkType networkType) {
        super("proxy-server");
        Intrinsics.checkNotNullParameter(networkType, "networkType");
        this.networkType = networkType;
    }

    /**
     * A failure ends only this client. It is printed only while running, so socket errors caused
     * by shutdown stay quiet.
     */
    public static final void serveClient(final ProxyServer server, final Socket clientSocket) {
        try {
            Intrinsics.checkNotNull(clientSocket);
            server.handleRequest(clientSocket);
        } catch (Throwable th) {
            if (server.running) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Called back by ProxyDnsManager.getProxyInfo2 with a candidate endpoint. When resolveProxy
     * returns an endpoint not equal to the candidate and the request is CONNECT, the unconnected
     * upstream socket is bound to an ephemeral local address so protectSocket gets a bound socket.
     * A refused protect is only logged, and the resolved endpoint is returned either way.
     */
    public static final ProxyInfo prepareUpstream(ProxyServer server, String method, Socket connection, ProxyInfo proxyInfo) {
        try {
            Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
            ProxyInfo resolvedInfo = server.handler.resolveProxy(proxyInfo);
            if (!Intrinsics.areEqual(resolvedInfo, proxyInfo) && Intrinsics.areEqual(method, "CONNECT")) {
                if (!connection.isBound()) {
                    connection.bind(null);
                }
                if (!server.handler.protectSocket(connection)) {
                    String text = "Proxy socket protect failed, target:" + connection;
                    Intrinsics.checkNotNullParameter("ProxyServer", "tag");
                    Intrinsics.checkNotNullParameter(text, "text");
                    Logger logger = DnsLogHolder.logger;
                    if (logger != null) {
                        logger.warn("ProxyServer", text);
                    }
                }
            }
            return resolvedInfo;
        } catch (Throwable t) {
            // Checked exceptions, such as an IOException from bind, leave unchanged instead of
            // being wrapped.
            throw rethrow(t);
        }
    }

    /**
     * @noinspection SocketResource
     */
    public final void handleRequest(Socket clientSocket) throws IOException {
        // The client socket, and the upstream socket once created, are closed on every exit path;
        // a close failure is attached to any primary failure.
        Throwable clientFailure = null;
        try {
            InputStream stream = clientSocket.getInputStream();
            Intrinsics.checkNotNullExpressionValue(stream, "getInputStream(...)");
            String[] tokens = readRequestLine(stream);
            // An empty or malformed first line gives fewer than three tokens, so the client is
            // simply closed.
            if (tokens.length < 3) {
                return;
            }
            String method = tokens[0];
            String target = tokens[1];
            final String version = tokens[2];
            String host;
            int port;
            URI uri;
            if (Intrinsics.areEqual(method, "CONNECT")) {
                // CONNECT targets are host:port. For example, example.com:8443 gives port 8443,
                // and a target without a colon defaults to 443.
                String[] parts = (new Regex(":").split(target, 0).toArray(new String[0]));
                host = parts[0];
                port = parts.length < 2 ? 443 : Integer.parseInt(parts[1]);
                uri = null;
            } else {
                // Other methods carry an absolute URL. A URI without an explicit port falls back
                // to 80, and a target HttpUrl cannot parse throws before any upstream socket
                // exists.
                URI parsedUri = HttpUrl.get(target).uri();
                host = parsedUri.getHost();
                Intrinsics.checkNotNullExpressionValue(host, "getHost(...)");
                port = parsedUri.getPort() < 0 ? 80 : parsedUri.getPort();
                uri = parsedUri;
            }
            final URI finalUri = uri;
            final String finalMethod = method;
            // Created unconnected so the DNS callback can bind and protect it before
            // connectAndRelay connects it.
            Socket connection = new Socket();
            Throwable connectionFailure = null;
            try {
                boolean resolved = false;
                try {
                    ProxyRuntime proxyRuntime = ProxyDnsManager.resolver;
                    final Socket socket = connection;

                    final ProxyServer self = this;
                    DnsResult result = ProxyDnsManager.getProxyInfo2(connection, host, port, (Function1<ProxyInfo, ProxyInfo>) info -> prepareUpstream(self, finalMethod, socket, info));

                    // The port comes from the chosen ProxyInfo, not from the request, so a
                    // rewritten endpoint redirects the connection.
                    InetSocketAddress address = new InetSocketAddress(result.getHost(), result.getProxyInfo().getPort());
                    HashMap<String, String> map = this.hostIpCache;
                    final InetAddress resolvedAddress = address.getAddress();
                    String hostAddr;
                    // Stores isUnresolved when no numeric address is available, so the cache entry
                    // never holds null.
                    if (resolvedAddress != null) {
                        hostAddr = resolvedAddress.getHostAddress();
                        if (hostAddr == null) {
                            hostAddr = "isUnresolved";
                        }
                    } else {
                        hostAddr = "isUnresolved";
                    }
                    // Pool threads share the map, so each write locks on it.
                    synchronized (map) {
                        map.put(host, hostAddr);
                    }
                    // Any later failure comes from connecting or relaying, so the resolved address
                    // stays in the cache instead of being replaced by the error text.
                    resolved = true;
                    // isLdapHost is true when the result did not use system DNS, which lengthens
                    // the connect timeout.
                    connectAndRelay(result.getProxyInfo(), clientSocket, connection, address, finalMethod, finalUri, version, result.isUseSystemDns() ^ true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!resolved) {
                        synchronized (this.hostIpCache) {
                            this.hostIpCache.put(host, String.valueOf(ex));
                        }
                    }
                    // Every Exception, whether from resolution or relaying, is reported for the
                    // host and not rethrown, so the client is just closed.
                    ProxyDnsManager.upgradeOnFailure(host, ex);
                }
            } catch (Throwable ex) {
                connectionFailure = ex;
                throw ex;
            } finally {
                CloseableKt.closeFinally(connection, connectionFailure);
            }
        } catch (Throwable ex) {
            clientFailure = ex;
            throw ex;
        } finally {
            CloseableKt.closeFinally(clientSocket, clientFailure);
        }
    }

    public final void connectAndRelay(ProxyInfo proxyInfo, Socket clientSocket, Socket connection, InetSocketAddress targetAddr, String method, URI uri, String version, boolean isLdapHost) throws IOException {
        // For a non-default network the socket is bound to it before connect. A failed bind
        // throws, and handleRequest reports it like any other connect failure.
        if (this.networkType != NetworkType.DEFAULT) {
            if (!NetworkBinder.bindSocket(this.networkType, connection)) {
                throw new IOException("bind network failed");
            }
            String text = "bind network(" + this.networkType + ") success";
            Intrinsics.checkNotNullParameter("ProxyServer", "tag");
            Intrinsics.checkNotNullParameter(text, "text");
            Logger logger = DnsLogHolder.logger;
            if (logger != null) {
                logger.debug("ProxyServer", text);
            }
        }
        // The timeout is 5000 ms when isLdapHost is true and 2500 ms otherwise.
        connection.connect(targetAddr, isLdapHost ? 5000 : 2500);
        if (Intrinsics.areEqual(method, "CONNECT")) {
            // In both branches, a handler header reaches upstream before any client bytes.
            byte[] pb1 = this.handler.buildHeader(proxyInfo);
            if (pb1 != null) {
                connection.getOutputStream().write(pb1);
            }
            // Skip the remaining request header lines up to the blank line
            while (true) {
                InputStream inputStream = clientSocket.getInputStream();
                Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
                StringBuilder sb = new StringBuilder();
                // Each line is read byte by byte with CR dropped, until LF or end of stream. The
                // first empty line ends the headers and triggers the 200 reply; end of stream also
                // yields an empty line. For Host: a followed by CRLF CRLF, the loop reads Host: a,
                // then an empty line, then replies.
                int b = inputStream.read();
                String line = "";
                if (b >= 0) {
                    while (true) {
                        if (b != 13) {
                            sb.append((char) b);
                        }
                        b = inputStream.read();
                        if (b == 10 || b < 0) {
                            break;
                        }
                    }
                    line = sb.toString();
                    Intrinsics.checkNotNullExpressionValue(line, "toString(...)");
                }
                if (line.length() <= 0) {
                    HttpProxyHelper.writeConnectOk(clientSocket);
                    clientSocket.getOutputStream().flush();
                    break;
                }
            }
        } else {
            byte[] pb2 = this.handler.buildHeader(proxyInfo);
            if (pb2 != null) {
                connection.getOutputStream().write(pb2);
            }
            // Only CONNECT leaves uri null, so this branch always has a parsed URI.
            Intrinsics.checkNotNull(uri);
            // Forwards the already-read request upstream before the two-way byte relay takes over.
            HttpProxyHelper.relayRequest2DataServer(clientSocket, connection, method, uri, version, proxyInfo, this.handler);
        }
        ProxyHandler ph = this.handler;
        Intrinsics.checkNotNullParameter(clientSocket, "first");
        Intrinsics.checkNotNullParameter(connection, "second");
        Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
        Intrinsics.checkNotNullParameter(ph, "proxyHandler");
        try {
            ProxyBridge threadA1 = new ProxyBridge(clientSocket, connection, proxyInfo, ph);
            ProxyBridge threadA = new ProxyBridge(connection, clientSocket, new ProxyInfo(proxyInfo.getHost(), proxyInfo.getPort(), proxyInfo.getObfuscateKey(), false, null, -1), ph);
            try {
                // Waits on each bridge in turn; an interrupt abandons that wait and moves on to
                // the next.
                threadA1.join();
            } catch (InterruptedException ignored) {
            }
            try {
                threadA.join();
            } catch (InterruptedException ignored) {
            }
        } catch (IOException e) {
            // A failure creating a bridge is printed, not propagated, so handleRequest still
            // closes both sockets normally.
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        try {
            // Port 0 asks for an ephemeral port, with backlog 50, listening only on loopback.
            ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            this.localPort = serverSocket.getLocalPort();
            this.bindAddress = serverSocket.getInetAddress();
            StringBuilder sba = new StringBuilder("local proxy server bound to ");
            InetAddress inetAddress = this.bindAddress;
            sba.append(inetAddress != null ? inetAddress.getHostAddress() : null);
            sba.append(':');
            sba.append(this.localPort);
            String text = sba.toString();
            Intrinsics.checkNotNullParameter("ProxyServer", "tag");
            Intrinsics.checkNotNullParameter(text, "text");
            Logger logger = DnsLogHolder.logger;
            if (logger != null) {
                logger.info("ProxyServer", text);
            }
            this.serverSocket = serverSocket;
            if (this.bindAddress == null) {
                this.proxy = Proxy.NO_PROXY;
                shutdown();
                return;
            }
            this.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(this.bindAddress, this.localPort));
            // running is not set true here. If the caller did not set it before start, the loop is
            // skipped and shutdown runs at once.
            while (this.running) {
                try {
                    ServerSocket ss = this.serverSocket;
                    Intrinsics.checkNotNull(ss);
                    final Socket clientSocket = ss.accept();
                    ExecutorService executorService = this.executor;
                    final ProxyServer self = this;
                    executorService.execute(() -> serveClient(self, clientSocket));
                } catch (IOException e) {
                    if (this.running) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String text = "start local proxy server failed: " + e;
            Intrinsics.checkNotNullParameter("ProxyServer", "tag");
            Intrinsics.checkNotNullParameter(text, "text");
            Logger logger = DnsLogHolder.logger;
            if (logger != null) {
                logger.error("ProxyServer", text);
            }
        }
        // Reached after the loop ends or after startup fails, so the listener state is reset in
        // both cases.
        shutdown();
    }

    /**
     * Synchronized so concurrent calls do not race on the listener; serverSocket is cleared only
     * when close succeeds. The worker pool and open client connections are left as they are.
     */
    public final synchronized void shutdown() {
        this.running = false;
        this.bindAddress = null;
        this.localPort = 0;
        ServerSocket ss = this.serverSocket;
        if (ss != null) {
            try {
                ss.close();
                this.serverSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String[] readRequestLine(InputStream inputStream) {
        try {
            Intrinsics.checkNotNullParameter(inputStream, "inputStream");
            StringBuilder sb = new StringBuilder();
            int b = inputStream.read();
            String line = "";
            if (b >= 0) {
                while (true) {
                    if (b != 13) {
                        sb.append((char) b);
                    }
                    b = inputStream.read();
                    if (b == 10 || b < 0) {
                        break;
                    }
                }
                line = sb.toString();
                Intrinsics.checkNotNullExpressionValue(line, "toString(...)");
            }
            return new Regex(" ").split(line, 0).toArray(new String[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    /**
     * Leaves data unchanged, adds no header, returns the same ProxyInfo and refuses protect. With
     * this handler, prepareUpstream therefore never tries to protect a socket.
     */
    public static final class PassthroughProxyHandler implements ProxyHandler {
        @Override
        public boolean protectSocket(Socket socket) {
            return ProxyHandler.DefaultImpls.protectSocket(this, socket);
        }
        @Override
        public byte[] transformData(ProxyInfo proxyInfo, byte[] data, int length) {
            Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
            Intrinsics.checkNotNullParameter(data, "data");
            return data;
        }
        @Override
        public byte[] buildHeader(ProxyInfo proxyInfo) {
            Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
            return null;
        }
        @Override
        public ProxyInfo resolveProxy(ProxyInfo proxyInfo) {
            Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
            return proxyInfo;
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
