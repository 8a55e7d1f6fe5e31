/*
 * Starts ProxyManager2 with a resolver that uses only the default DNS strategy, and polls until it
 * hands out a proxy address. A raw client socket then talks to the proxy while a one-shot upstream
 * server on loopback records what reaches it. The upstream thread and the test share a
 * BlockingQueue: the thread adds what it received, and the test polls it with a timeout. The
 * client reads each reply to end of stream, so the proxy must close the client connection once the
 * upstream closes.
 */
package proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dns.DnsResolver;
import app.dns.ProxyManager2;
import app.dns2.DnsResponseData;
import app.dns2.DnsStrategy;
import com.ps.hybrid.Logger;

/**
 * The local proxy on loopback: CONNECT tunnels, and plain requests relayed with the path form of
 * the target and the client's connection headers replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyServerTest {

    private static InetSocketAddress startProxy() throws Exception {
        // Discards every log call.
        Logger quiet = new Logger() {
            @Override public void error(String tag, String message) {}
            @Override public void warn(String tag, String message) {}
            @Override public void debug(String tag, String message) {}
            @Override public void info(String tag, String message) {}
        };
        ProxyManager2.start(new DnsResolver.Builder().setConfig(new DnsResponseData(Collections.emptyMap()))
                .setStrategyChain(Collections.singletonList(DnsStrategy.DEFAULT_DNS)).build(), null, quiet);
        Proxy proxy = null;
        // The proxy may not be ready straight after start; up to 100 tries 20 ms apart gives it
        // about two seconds.
        for (int i = 0; i < 100 && proxy == null; i++) {
            proxy = ProxyManager2.getProxyForNetwork(app.dns2.NetworkType.DEFAULT);
            Thread.sleep(20);
        }
        assertNotNull(proxy);
        return (InetSocketAddress) proxy.address();
    }

    /** Upstream that records what it receives until the client half-closes, then answers. */
    private static ServerSocket upstream(BlockingQueue<String> received, String answer) throws Exception {
        // Port 0 lets the system pick a free port; the test reads it back with getLocalPort.
        ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // Accepts exactly one connection, so each upstream serves one test step.
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                int n;
                while ((n = in.read(buf)) > 0) {
                    data.write(buf, 0, n);
                    // The client never closes its output, so reading stops at the blank line
                    // ending an HTTP header block, or at exactly the tunnel payload "ping".
                    if (data.toString("UTF-8").endsWith("\r\n\r\n") || data.toString("UTF-8").equals("ping")) {
                        break;
                    }
                }
                // Recorded before answering, so the test's poll already has it by the time the
                // reply arrives.
                received.add(data.toString("UTF-8"));
                // Closing the socket at the end of the try block signals end of stream through the
                // proxy to the client.
                s.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }).start();
        return server;
    }

    private static String readAll(Socket socket) throws Exception {
        // A stuck read throws after 5 s instead of hanging the test.
        socket.setSoTimeout(5000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = socket.getInputStream();
        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void connectTunnelsAndPlainRequestsAreRelayed() throws Exception {
        InetSocketAddress proxy = startProxy();

        // Capacity 1 is enough: each upstream adds one entry, and the test takes it before the
        // next upstream starts.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        try (ServerSocket server = upstream(received, "pong"); Socket client = new Socket()) {
            client.connect(proxy, 5000);
            OutputStream out = client.getOutputStream();
            // The request line, headers and the payload "ping" go out in one write, so the proxy
            // must forward the bytes after the header block into the tunnel.
            out.write(("CONNECT 127.0.0.1:" + server.getLocalPort() + " HTTP/1.1\r\nHost: x\r\n\r\nping").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String reply = readAll(client);
            assertEquals("ping", received.poll(5, TimeUnit.SECONDS));
            // The proxy's own 200 status comes first, followed by the upstream's "pong" unchanged.
            assertEquals(true, reply.startsWith("HTTP/1.1 200"));
            assertEquals(true, reply.endsWith("pong"));
        }

        try (ServerSocket server = upstream(received, "HTTP/1.1 204 No Content\r\n\r\n"); Socket client = new Socket()) {
            client.connect(proxy, 5000);
            client.getOutputStream().write(("GET http://127.0.0.1:" + server.getLocalPort() + "/a/b?c=1 HTTP/1.1\r\n"
                    + "Proxy-Connection: keep-alive\r\nConnection: keep-alive\r\nAccept: */*\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            assertEquals("HTTP/1.1 204 No Content\r\n\r\n", readAll(client));
            assertEquals("GET /a/b?c=1 HTTP/1.1\r\nAccept: */*\r\nConnection: close\r\n\r\n", received.poll(5, TimeUnit.SECONDS));
        }
    }
}
