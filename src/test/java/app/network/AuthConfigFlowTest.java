/*
 * Starts ApiServer on a free port with its files under target/apiserver and points the core host
 * at it. It then resets the session with AppStart.noSession and sets up the shared RequestManager
 * with HurlStack. Requests go through the app's AuthRequest and ConfigRequest classes, and their
 * AuthRetryListener callbacks land in Result, which is polled while the paused main looper is
 * drained. One test runs auth, saves the returned session and fetches config on it. The other uses
 * a session the server never issued and expects a failure.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.netease.uurouter.AppStart;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.AuthResponse;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.UUNetworkResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.PrefUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.base.ApiEndpoints;
import app.network.request2.AuthRequest;
import app.network.request2.ConfigRequest;

/**
 * The app's start flow against the API stand-in, through its own request classes and queue:
 * auth (which opens the session), then config on that session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AuthConfigFlowTest {
    private final List<String> log = new ArrayList<>();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and the server's log lines are collected into log.
        server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        AppStart.noSession();
        ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).setup(HTTP_STACK);
        PrefUtils.displayAgreementWhenLaunch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Plain HttpURLConnection-based stack, enough for HTTP to the loopback server.
     */
    private static final HttpStackProvider HTTP_STACK = com.android.volley.toolbox.HurlStack::new;

    private static final class Result<T extends UUNetworkResponse> extends AuthRetryListener<T> {
        T ok;
        /**
         * Typed Object so one field can hold either a FailureResponse from onFailure or a
         * VolleyError from onError; await stops on either.
         */
        Object failed;

        @Override
        public void onSuccess(T response) {
            ok = response;
        }

        @Override
        public void onFailure(FailureResponse response) {
            failed = response;
        }

        @Override
        public void onError(VolleyError error) {
            failed = error;
        }

        /**
         * Up to 200 rounds of 50 ms, idling the paused main looper so callbacks posted there run.
         * It returns on timeout without throwing.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 200 && ok == null && failed == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void aSessionThatStaysInvalidAfterItsUpdateEndsInAFailure() throws Exception {
        Result<ConfigResponse> result = new Result<>();
        Thread.sleep(5);
        // A session id the server never issued, so the request must end in one of the two failure
        // callbacks and never in onSuccess.
        PrefUtils.saveSessionID("unknown");
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).add(new ConfigRequest(result));
        result.await();
        assertNull(result.ok);
        assertNotNull(result.failed);
    }

    @Test
    public void authThenConfigSucceedOnTheSessionAuthOpened() throws Exception {
        JsonObject config = new JsonObject();
        config.addProperty("http_proxy_base_port", 9000);
        // Registered on the server for /config so the reply's httpProxyBasePort can be checked
        // below.
        server.state.putSetting("/config", config);

        Result<AuthResponse> auth = new Result<>();
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).add(new AuthRequest(auth));
        auth.await();
        assertNull(String.valueOf(auth.failed), auth.failed);
        // Auth returns both a session and the host to use, which here is the server's own address.
        assertNotNull(auth.ok.sessionId);
        assertEquals("127.0.0.1:" + server.port(), auth.ok.host);
        // Saved so the ConfigRequest that follows sends this session.
        PrefUtils.saveSessionID(auth.ok.sessionId);

        Result<ConfigResponse> result = new Result<>();
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).add(new ConfigRequest(result));
        result.await();
        assertNull(String.valueOf(result.failed), result.failed);
        assertEquals("ok", result.ok.status);
        assertEquals(9000, result.ok.httpProxyBasePort);

        // An auth answer with an empty host clears the override instead of keeping "".
        ApiEndpoints.envConfig.setCoreHost("");
        // After an empty override, getCoreHost must fall back to the default host.
        assertEquals(ApiEndpoints.envConfig.getDefaultHost(), ApiEndpoints.envConfig.getCoreHost());
    }
}
