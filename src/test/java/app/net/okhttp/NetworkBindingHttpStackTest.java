/*
 * Checks NetworkBindingHttpStack against a raw socket server on the loopback address. Each test
 * binds a ServerSocket to a free port and starts a background thread that answers every accepted
 * connection with one fixed HTTP response. The test then passes a TracedRequest to executeRequest
 * and asserts on the returned HttpResponse, on the NetworkTrace the stack handed the request, and
 * on the request heads the server recorded. The @Before method replaces the static
 * ProxyDnsManager.strategyConfig before each test, so every request resolves with
 * DnsStrategy.DEFAULT_DNS as its only strategy.
 */
package app.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpResponse;

import app.dns.DnsResolver;
import app.dns2.DnsResponseData;
import app.dns2.DnsStrategy;
import app.dns2.NetworkTrace;
import app.http.TraceableRequest;
import app.proxy2.ProxyDnsManager;

/**
 * The Volley stack sends a request through its OkHttp client and reports the trace it was
 * asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkBindingHttpStackTest {

    /**
     * Volley request that accepts tracing in every case and keeps the NetworkTrace it is given, so
     * a test can read the trace after executeRequest returns.
     */
    private static final class TracedRequest extends Request<String> implements TraceableRequest {
        /**
         * Written by onNetworkTrace; it stays null if the stack never reports a trace, and the
         * toString() calls in the test would then throw.
         */
        NetworkTrace trace;

        TracedRequest(String url) {
            this(Method.GET, url);
        }

        TracedRequest(int method, String url) {
            // No error listener is passed; the tests call the stack directly and read its
            // HttpResponse, not Volley's callbacks.
            super(method, url, null);
        }

        @Override
        protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
            return null;
        }

        @Override
        protected void deliverResponse(String response) {
        }

        @Override
        public boolean shouldTrace(boolean customDns) {
            // Returns true for either value of customDns, so the stack is asked to trace the
            // request.
            return true;
        }

        @Override
        public void onNetworkTrace(NetworkTrace trace) {
            this.trace = trace;
        }
    }

    @Before
    public void useTheSystemDns() {
        // strategyConfig is a shared static field, so it is rebuilt before each test with an empty
        // DnsResponseData and a one-element strategy chain.
        ProxyDnsManager.strategyConfig = new DnsResolver.Builder().setConfig(new DnsResponseData(Collections.emptyMap()))
                .setStrategyChain(Collections.singletonList(DnsStrategy.DEFAULT_DNS)).build();
    }

    /** Answers each connection's request with answer, keeping the request heads, until the server closes. */
    private static void serve(ServerSocket server, String answer, List<String> heads) {
        // Accepts one connection at a time; try-with-resources closes each socket once its answer
        // is written.
        new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder head = new StringBuilder();
                    // Reads one byte at a time until the blank line that ends the head; nothing
                    // after it is read, which suffices because these requests send no body or an
                    // empty one.
                    while (!head.toString().endsWith("\r\n\r\n")) {
                        head.append((char) in.read());
                    }
                    heads.add(head.toString());
                    s.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // Closing the server socket when the test's try block ends makes accept()
                    // throw, and returning here ends the thread; any other I/O failure ends it the
                    // same way.
                    return;
                }
            }
        }).start();
    }

    @Test
    public void requestGoesOutAndIsTraced() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Content-Length 2 matches the two-byte body "ok", and the X-Test header shows that
            // response headers reach the HttpResponse.
            serve(server, "HTTP/1.1 200 OK\r\nContent-Length: 2\r\nX-Test: 1\r\n\r\nok", new ArrayList<>());
            TracedRequest request = new TracedRequest("http://127.0.0.1:" + server.getLocalPort() + "/a");
            HttpResponse response = new NetworkBindingHttpStack().executeRequest(request, Collections.emptyMap());
            assertEquals(200, response.getStatusCode());
            assertEquals("ok", new String(response.getContentBytes(), StandardCharsets.UTF_8));
            assertTrue(response.getHeaders().toString().contains("X-Test"));
            // The trace's text has to name both the host that was contacted and the status code
            // the server returned.
            assertTrue(request.trace.toString().contains("127.0.0.1"));
            assertTrue(request.trace.toString().contains("200"));
        }
    }

    /** POST, PUT and PATCH requests without parameters have no body: each goes out with an empty one. */
    @Test
    public void requestsWithoutABodyGoOutEmpty() throws Exception {
        // Synchronized because the server thread appends heads while the test thread reads the
        // list afterwards.
        List<String> heads = Collections.synchronizedList(new ArrayList<>());
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Connection: close tells the client not to reuse the socket, so each of the three
            // requests arrives through its own accept() and leaves its own head.
            serve(server, "HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n", heads);
            for (int method : new int[] {Request.Method.POST, Request.Method.PUT, Request.Method.PATCH}) {
                TracedRequest request = new TracedRequest(method, "http://127.0.0.1:" + server.getLocalPort() + "/a");
                assertEquals(200, new NetworkBindingHttpStack().executeRequest(request, Collections.emptyMap()).getStatusCode());
            }
        }
        // Checked after the try block; by then all three requests have completed, and the server
        // adds each head before it writes the answer.
        assertEquals(3, heads.size());
        for (String head : heads) {
            assertTrue(head, head.contains("Content-Length: 0"));
        }
    }
}
