/*
 * Exercises BoostManager end to end under Robolectric with a paused main looper. A local ApiServer
 * answers the config and acc requests, and an AccNode listens on real UDP and TCP sockets and
 * records every message it receives. UUVpnService runs with a shadowed VpnService.Builder. Because
 * the servers use real sockets and the looper only moves when told, every wait goes through
 * await(), which sleeps and advances the looper in turn. The system's side of the VPN service
 * lifecycle is played by startVpnService and endVpnService, which a test must call at each point
 * where the app starts or stops the service.
 */
package com.netease.uurouter.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.uurouter.AppStart;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.BottomDialogActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.PermissionDialog;
import com.netease.uurouter.model.ErrorCode;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.reactnative.UUClientModule;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.welrotix.ShadowVpnBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import accnode.AccNode;
import apiserver.ApiServer;
import app.base.ApiEndpoints;
import app.network.JsonHelper;
import app.network.RequestManager;

/**
 * The game boost as the boost tab calls it from the launcher start: the boost config from the API
 * stand-in, the UDP probe and the TCP login against the acc node stand-in, VPN consent, UUVpnService
 * with the divider and the local HTTP proxy, then the stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class, shadows = ShadowVpnBuilder.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoostJobTest {
    /**
     * Every line the ApiServer logs; it is a CopyOnWriteArrayList because server threads append to
     * it while the test thread scans it.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private ApiServer server;
    private AccNode node;

    @Before
    public void setUp() throws Exception {
        // Server lines go into log, where the feedback test looks for the report and for the
        // uploaded files.
        server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        AppStart.noSession();
        ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
        // Volley gets HurlStack, so its requests go over real HTTP to the local server.
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).setup(com.android.volley.toolbox.HurlStack::new);
        PrefUtils.displayAgreementWhenLaunch();
        // The 42 given here comes back as the session id of the proxy model after login.
        node = new AccNode(42, "k");
    }

    @After
    public void tearDown() throws Exception {
        // closeDivider runs in every teardown, also after tests that never started a divider.
        ProxyManager.closeDivider();
        node.close();
        server.stop();
    }

    /**
     * Polls up to 600 times. Each round sleeps 50 ms of real time for the socket and server
     * threads, then moves the paused looper 100 ms so that the app's posted timers fire. On
     * timeout it returns quietly and leaves the next assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * One acc entry. The probe address is the node's own IP and total is fixed at 100, so entries
     * differ only by id, address, port and weight.
     */
    private static JsonObject acc(String id, String ip, int port, int weight) {
        JsonObject acc = new JsonObject();
        acc.addProperty("id", id);
        acc.addProperty("ip", ip);
        acc.addProperty("port", port);
        acc.addProperty("ping_server", ip);
        acc.addProperty("total", 100);
        acc.addProperty("weight", weight);
        return acc;
    }

    private JsonObject accConfig(JsonObject... more) {
        JsonArray accs = new JsonArray();
        accs.add(acc("n1", node.ip(), node.tcp.getLocalPort(), 100));
        for (JsonObject acc : more) {
            accs.add(acc);
        }
        JsonObject account = new JsonObject();
        account.addProperty("account", "a1");
        account.addProperty("gacc_code", "c1");
        JsonArray ports = new JsonArray();
        ports.add(node.udp.getLocalPort());
        JsonObject udp = new JsonObject();
        udp.addProperty("type", "udp");
        udp.add("ports", ports);
        JsonArray speedTest = new JsonArray();
        speedTest.add(udp);
        JsonObject speedTestConfig = new JsonObject();
        speedTestConfig.add("speed_test", speedTest);
        JsonObject route = new JsonObject();
        route.addProperty("ip", "10.8.0.0");
        route.addProperty("mask", "255.255.0.0");
        route.addProperty("is_vpn", true);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject config = new JsonObject();
        config.add("acc", accs);
        config.add("account", account);
        config.add("config", new JsonObject());
        config.add("speed_test_config", speedTestConfig);
        config.add("route", routes);
        return config;
    }

    /** The system's part for the VPN service the app asked for: starts it and lists it as running. */
    private ServiceController<UUVpnService> startVpnService() {
        // Takes the next service start the app queued and fails if it is not UUVpnService, so each
        // call must follow the start it stands for.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UUVpnService.class.getName(), start.getComponent().getClassName());
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = start.getComponent();
        info.started = true;
        // The service is listed as running before it is created, so it already shows in the
        // ActivityManager when its start command runs.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(List.of(info));
        // Calls create(), then onStartCommand with flags 0 and startId 1, as for a first start.
        return Robolectric.buildService(UUVpnService.class, start).create().startCommand(0, 1);
    }

    /** The system's part once the service has stopped itself: it is destroyed and no longer listed. */
    private static void endVpnService(ServiceController<UUVpnService> service) throws InterruptedException {
        // Waits for the service to call stopSelf, then asserts it in case the wait timed out.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The service is destroyed and then taken off the running list; the final idle runs
        // whatever the app posted in response.
        service.destroy();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(List.of());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans every event the React context emitted and keeps the vpn_status of the last
     * onVPNStatusChangedEvent. Later events overwrite earlier ones, so the result is the current
     * status, or null when no status was pushed.
     */
    private static Object lastVpnStatusPushed(ReactContext react) {
        Object status = null;
        for (Pair<String, Object> event : react.getEmittedEvents()) {
            if (event.first.equals("onVPNStatusChangedEvent")) {
                status = ((ReadableMap) event.second).toHashMap().get("vpn_status");
            }
        }
        return status;
    }

    @Test
    public void twoGameBoostsFromTheBoostTabReachAcceleratingAndStopEndsThem() throws Exception {
        JsonObject config = new JsonObject();
        // The proxy base port and an empty domain black list form the /config the app fetches when
        // it starts.
        config.addProperty("http_proxy_base_port", 18088);
        config.add("domain_black_list", new JsonArray());
        server.state.putSetting("/config", config);
        server.state.putSetting("/api/hotspot/acc", accConfig());
        // As on a first start, no config is stored, so the start takes the stand-in's.
        PrefUtils.saveConfig(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both the React context and the fetched config, because boost needs the native
        // module and the stored config.
        await(() -> UUApplication.getInstance().getReactContext() != null && PrefUtils.getConfig() != null);
        ReactContext react = UUApplication.getInstance().getReactContext();
        UUClientModule client = react.getNativeModule(UUClientModule.class);
        List<String> results = new CopyOnWriteArrayList<>();

        // Each answer is recorded as code:payload, so results.get(n) holds the answer to the nth
        // boost.
        client.boost("g1", 0, "{\"game_name\":\"G1\"}", args -> results.add(args[0] + ":" + args[1]));
        await(() -> ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        // By the time the consent dialog shows, the first message at the node is the login,
        // carrying the account and gacc_code from the acc answer.
        assertEquals("1:{\"game_id\":\"g1\",\"username\":\"a1\",\"password\":\"c1\",\"is_p2p_game\":1}",
                node.received.get(0));
        assertEquals(42, ProxyManager.getProxyModel("g1").sessionId);
        // the consent button ignores taps in the first 800 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(IdRes.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // 901 is the request code under which the boost opens the system's VPN consent screen.
        assertEquals(901, consent.requestCode);
        // The user allows the VPN, and the system remembers it.
        ShadowVpnService.setPrepareResult(null);
        // Returning RESULT_OK to the activity resumes the boost, which then asks for UUVpnService
        // to start.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        ServiceController<UUVpnService> service = startVpnService();
        await(() -> !results.isEmpty());
        // Code 0 marks success; results.toString() becomes the failure message.
        assertTrue(results.toString(), results.get(0).startsWith("0:"));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("accelerate", notification.getChannelId());
        // The notification title is 正在加速 followed by the game_name from the boost's JSON.
        assertEquals("正在加速G1", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tests expect status 2 while a boost runs and 0 after it stops.
        assertEquals(2, lastVpnStatusPushed(react));

        // A second game: the app ends the first divider, the service stops, and the boost starts anew.
        client.boost("g2", 0, "{\"game_name\":\"G2\"}", args -> results.add(args[0] + ":" + args[1]));
        // The app stops the running service itself; the test plays the system's part before
        // waiting for the new start.
        endVpnService(service);
        // peek rather than pop, so that startVpnService still finds the new start.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        service = startVpnService();
        await(() -> results.size() > 1);
        assertTrue(results.toString(), results.get(1).startsWith("0:"));
        assertEquals("正在加速G2", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        List<String> status = new CopyOnWriteArrayList<>();
        // getVPNStatus answers with a JSON string in args[1].
        client.getVPNStatus(args -> status.add((String) args[1]));
        await(() -> !status.isEmpty());
        JsonObject vpn = JsonParser.parseString(status.get(0)).getAsJsonObject();
        assertEquals(2, vpn.get("vpn_status").getAsInt());
        int proxyPort = vpn.getAsJsonObject("vpn_info").get("http_proxy_port").getAsInt();
        // The port in vpn_info must equal http_proxy_port in the second boost's answer, whose JSON
        // follows the two-character prefix 0:.
        assertEquals(JsonParser.parseString(results.get(1).substring(2)).getAsJsonObject().get("http_proxy_port").getAsInt(), proxyPort);

        // A request through the reported HTTP proxy reaches a server on loopback.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        try (Socket socket = new Socket("127.0.0.1", proxyPort)) {
            // The request line carries the absolute URL, as a client sends it to an HTTP proxy, so
            // the proxy must forward the request to the loopback server.
            socket.getOutputStream().write(("GET http://127.0.0.1:" + web.getAddress().getPort()
                    + "/game HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The web server echoes the request path as its body, so an answer ending in /game
            // shows that the proxied request reached it.
            assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.endsWith("\r\n/game"));
        } finally {
            web.stop(0);
        }

        // Messages received so far, so that the first message after the stop can be picked out.
        int logins = node.received.size();
        client.stopBoost(args -> { });
        endVpnService(service);
        await(() -> node.received.size() > logins && lastVpnStatusPushed(react).equals(0));
        // The message sent after the stop carries only the username a1.
        assertEquals("3:{ \"username\":\"a1\"}", node.received.get(logins));
        assertNull(ProxyManager.getProxyModel("g2"));
        assertEquals(0, lastVpnStatusPushed(react));
        // Nothing listens on the proxy port any more, so the connection is refused.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", proxyPort).close());
    }

    @Test
    public void nodeChoiceKeepsTheTwoBestScoredNodesOnDifferentIps() throws Exception {
        // Score weights for ping, loss, load and isp plus a load threshold, stored directly
        // because this test starts BoostManager without MainActivity's start-up fetch.
        PrefUtils.saveConfig(new JsonHelper().fromJson(
                "{\"config\":{\"ping\":200,\"loss\":100,\"load\":100,\"isp\":100,\"load_threshold\":0.5}}",
                ConfigResponse.class));
        // n2 shares n1's IP with a lower weight; n3 answers no probe, so it scores 0.
        server.state.putSetting("/api/hotspot/acc", accConfig(
                acc("n2", node.ip(), node.tcp.getLocalPort() + 1, 50), acc("n3", "127.0.0.2", 1, 100)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BoostManager manager = BoostManager.getInstance();

        // Starts the boost directly on BoostManager, with an empty extra JSON and a callback that
        // ignores its answer.
        manager.startGameBoost(activity, "g2", 0, "", (code, msg) -> { });
        // Waits until the scored list holds two nodes and the login has reached the AccNode.
        await(() -> manager.nodeList.size() == 2 && !node.received.isEmpty());

        // n2 is left out although it shares n1's IP. Only two nodes are kept, no two of them on
        // the same IP, so the unreachable n3 takes second place.
        assertEquals("n1", manager.nodeList.get(0).node.acc.id);
        assertEquals("n3", manager.nodeList.get(1).node.acc.id);
        assertTrue(manager.nodeList.get(0).maxLatency > 300);
        assertEquals(0, manager.nodeList.get(1).maxLatency);
        // The current node is the first entry of the scored list.
        assertEquals(manager.nodeList.get(0), manager.currentNode);
    }

    /** A bottom dialog that cannot be cancelled still closes from its negative button, neither retrying nor reporting. */
    @Test
    public void bottomDialogNotCancelableClosesFromItsNegativeButton() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The final false makes the sheet not cancelable; 902 is the request code, and the retry
        // and cancel strings label the two buttons.
        BottomDialogActivity.launch(activity, 902, "加速失败", activity.getString(R.string.retry), activity.getString(R.string.cancel), false);
        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        BottomDialogActivity bottom = Robolectric.buildActivity(BottomDialogActivity.class, sheet.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back is ignored because the sheet is not cancelable, so it is still open a second later.
        bottom.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(bottom.isFinishing());
        bottom.findViewById(IdRes.negative_title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bottom.isFinishing());
        // The negative button finishes the sheet with result code 10010.
        assertEquals(10010, shadowOf(bottom).getResultCode());
    }

    /**
     * Refused VPN consent ends in the bottom dialog with the error code; its feedback button sends
     * the error-code report, with the app's logs uploaded, to the feedback host.
     */
    @Test
    public void refusedConsentSendsTheErrorCodeReportFromTheBottomDialog() throws Exception {
        // Only the acc answer is set here; that is enough for the boost to reach the consent
        // dialog, as in the first test.
        server.state.putSetting("/api/hotspot/acc", accConfig());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> UUApplication.getInstance().getReactContext() != null);
        UUClientModule client = UUApplication.getInstance().getReactContext().getNativeModule(UUClientModule.class);
        client.boost("g3", 0, "{\"game_name\":\"G3\"}", args -> { });
        await(() -> ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(IdRes.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(901, consent.requestCode);

        // Refusing consent makes the app open the bottom sheet, which is checked to use request
        // code 902.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(902, sheet.requestCode);
        BottomDialogActivity bottom = Robolectric.buildActivity(BottomDialogActivity.class, sheet.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The feedback button finishes the sheet; its result still has to be handed back to the
        // activity below.
        bottom.findViewById(IdRes.feedback).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bottom.isFinishing());

        // Passing the sheet's result code and intent back to MainActivity, as the system would, is
        // what starts the report.
        shadowOf(activity).receiveResult(sheet.intent, shadowOf(bottom).getResultCode(), shadowOf(bottom).getResultIntent());
        await(() -> log.stream().anyMatch(line -> line.startsWith("[feedback] error code ")));
        String line = log.stream().filter(l -> l.startsWith("[feedback] error code ")).findFirst().get();
        // The server logs each report with its JSON body after the prefix, so the JSON is cut from
        // the first brace.
        JsonObject report = JsonParser.parseString(line.substring(line.indexOf('{'))).getAsJsonObject();
        // extra_info and client_log_urls are JSON encoded inside strings, so each is parsed a
        // second time.
        JsonObject extra = JsonParser.parseString(report.get("extra_info").getAsString()).getAsJsonObject();
        assertEquals(ErrorCode.VPN_PERMISSION_CANCEL.errorCode, extra.get("Fb-Extra-Info-ErrorCode").getAsString());
        JsonArray logs = JsonParser.parseString(report.get("client_log_urls").getAsString()).getAsJsonArray();
        assertEquals("logcat.log", logs.get(0).getAsJsonObject().get("name").getAsString());
        // Every listed URL must have its own file line in the server log, which shows that each
        // log the report names was uploaded.
        for (JsonElement uploaded : logs) {
            String url = uploaded.getAsJsonObject().get("url").getAsString();
            assertTrue(url, log.stream().anyMatch(l -> l.startsWith("[feedback] file " + url + " ")));
        }
        String sent = activity.getString(R.string.post_no_game_success);
        // Waits for the toast to show the post_no_game_success text, then asserts it again so that
        // a timed-out wait fails.
        await(() -> ShadowToast.getLatestToast() != null
                && sent.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        assertEquals(sent, ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
