/*
 * Checks that a page-shown event logged through EventLogger is uploaded to the feedback host named
 * inside the client token. The test runs its own HTTPS server on a loopback port and builds a
 * token whose payload points fb_domain at it. ClientConfig and FeedbackConfig are wired with a
 * fixed token and an ActivityResultRegistry that launches nothing. Each request the server
 * receives is queued as path, FB-Authorization header and body, and the test polls that queue and
 * checks it field by field.
 */
package app.analytics.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velrezo.feedback.FeedbackLifecycleObserver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import apiserver.ApiServer;
import feedback.ClientConfig;
import feedback.FeedbackConfig;
import feedback.TokenProvider;
import kotlin.coroutines.Continuation;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /**
     * Kept in a field so tearDown can stop it even when the test fails partway.
     */
    private HttpsServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 stops the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * A local HTTPS feedback host with the test key the API stand-in makes (trusted by the test
     * run's trust store).
     */
    private LinkedBlockingQueue<String[]> startHost() throws Exception {
        Path dir = Path.of("target/apiserver");
        // ApiServer is started and stopped at once only for the key files it writes under
        // target/apiserver; keystore.p12 is read from there.
        ApiServer.start(0, dir, line -> { }).stop();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // One password both loads the PKCS12 file and unlocks its key for the KeyManagerFactory.
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given. Null trust managers and a null random source take the
        // platform defaults, which is enough for the server to present its own certificate.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 on the loopback address picks a free port, read later through getAddress().
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        LinkedBlockingQueue<String[]> received = new LinkedBlockingQueue<>();
        // One handler serves every path. It reads the body fully and records the request before
        // answering 200 with an empty JSON object.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The array order is path, FB-Authorization header, then body, read back as
            // request[0], request[1] and request[2].
            received.add(new String[]{exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("FB-Authorization"), body});
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return received;
    }

    @Test
    public void pageEventReachesFeedbackHost() throws Exception {
        LinkedBlockingQueue<String[]> received = startHost();
        Application app = RuntimeEnvironment.getApplication();
        // The payload names the product and sends fb_domain to this server. Its timestamp is one
        // hour past the current time, in seconds like the value it is built from.
        JSONObject payload = new JSONObject()
                .put("product_tag", "p1")
                .put("fb_domain", "https://127.0.0.1:" + server.getAddress().getPort() + "/")
                .put("timestamp", System.currentTimeMillis() / 1000 + 3600);
        // The token is the literal prefix sig: followed by the payload JSON in unwrapped Base64.
        // The upload must carry this exact string back in FB-Authorization.
        String token = "sig:" + Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // getToken is a Kotlin suspend function seen from Java. Returning the value directly
        // completes it without suspending, so the continuation is never used.
        ClientConfig config = new ClientConfig(app, null, false, null, new TokenProvider() {
            @Override
            public Object getToken(Continuation<? super String> continuation) {
                return token;
            }
        });
        // onLaunch does nothing, since no activity is started for a result in this test.
        ActivityResultRegistry registry = new ActivityResultRegistry() {
            @Override
            public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
            }
        };
        // Only the lifecycle observer and /add, the same value as the event's page, are given; the
        // remaining options are null or false.
        FeedbackConfig option = new FeedbackConfig(new FeedbackLifecycleObserver(app, registry), "/add", null, null, null, false);

        EventLogger logger = new EventLogger(config, option);
        // An event sent before the upload worker listens is dropped; give the worker time to start.
        Thread.sleep(500);
        // The checks below read back time_consume 250, from /main and page /add; the 1000 is not
        // checked.
        logger.log(new PageShownTimeEvent(1000L, 250L, "/main", "/add"));

        // For up to 20 seconds, each round idles the main looper and then waits 50 ms for a
        // request, so upload work queued on the main thread also gets to run.
        String[] request = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (request == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            request = received.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no event upload", request);
        // The upload goes to a fixed path under fb_domain, and its header carries the token
        // unchanged.
        assertEquals("/v1/product/client_logs/", request[0]);
        assertEquals(token, request[1]);
        // The body wraps the events in an array, which must hold exactly one event of type
        // page_shown_time.
        JSONArray events = new JSONObject(request[2]).getJSONArray("events");
        assertEquals(1, events.length());
        JSONObject event = events.getJSONObject(0);
        assertEquals("page_shown_time", event.getString("type"));
        assertEquals(250L, event.getLong("time_consume"));
        assertTrue(event.getString("from").equals("/main") && event.getString("page").equals("/add"));
    }
}
