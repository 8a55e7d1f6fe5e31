package com.netease.uurouter.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.PermissionDialog;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import accnode.AccNode;
import apiserver.ApiServer;
import app.base.ApiEndpoints;
import app.network.JsonHelper;
import app.network.RequestManager;

/**
 * The game boost from BoostManager: the boost config from the API stand-in, the UDP probe and the
 * TCP login against the acc node stand-in, VPN consent, then UUVpnService on Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoostJobTest {
    private final List<String> log = new ArrayList<>();
    private ApiServer server;
    private AccNode node;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).setup(com.android.volley.toolbox.HurlStack::new);
        PrefUtils.displayAgreementWhenLaunch();
        node = new AccNode(42, "k");
    }

    @After
    public void tearDown() throws Exception {
        ProxyManager.closeDivider();
        node.close();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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

    @Test
    public void gameBoostLogsInToTheProbedNodeStartsTheVpnAfterConsentAndLogsOutOnStop() throws Exception {
        server.state.putSetting("/api/hotspot/acc", accConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();

        BoostManager.getInstance().startGameBoost(activity, "g1", 0, "", (code, msg) -> results.add(code + ":" + msg));
        await(() -> ShadowDialog.getLatestDialog() instanceof PermissionDialog || !results.isEmpty());

        assertEquals("[1:{\"game_id\":\"g1\",\"username\":\"a1\",\"password\":\"c1\",\"is_p2p_game\":1}]",
                node.received.toString());
        BoostProxy proxy = ProxyManager.getProxyModel("g1");
        assertNotNull(proxy);
        assertEquals(42, proxy.sessionId);

        Dialog consent = ShadowDialog.getLatestDialog();
        // the consent button ignores taps in the first 800 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        consent.findViewById(IdRes.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(901, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        BoostManager.getInstance().onActivityResultHandled(901, Activity.RESULT_OK, null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UUVpnService.class.getName(), start.getComponent().getClassName());
        // Robolectric's VpnService.Builder can't establish a tunnel (it needs Android's own
        // InetAddress), so the service is only created here.
        Robolectric.buildService(UUVpnService.class, start).create();
        assertTrue(results.isEmpty());

        BoostManager.getInstance().stopBoost();
        await(() -> node.received.size() > 1);
        assertEquals("3:{ \"username\":\"a1\"}", node.received.get(1));
        assertNull(ProxyManager.getProxyModel("g1"));
    }

    @Test
    public void nodeChoiceKeepsTheTwoBestScoredNodesOnDifferentIps() throws Exception {
        PrefUtils.saveConfig(new JsonHelper().fromJson(
                "{\"config\":{\"ping\":200,\"loss\":100,\"load\":100,\"isp\":100,\"load_threshold\":0.5}}",
                ConfigResponse.class));
        // n2 shares n1's IP with a lower weight; n3 answers no probe, so it scores 0.
        server.state.putSetting("/api/hotspot/acc", accConfig(
                acc("n2", node.ip(), node.tcp.getLocalPort() + 1, 50), acc("n3", "127.0.0.2", 1, 100)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BoostManager manager = BoostManager.getInstance();

        manager.startGameBoost(activity, "g2", 0, "", (code, msg) -> { });
        await(() -> manager.nodeList.size() == 2 && !node.received.isEmpty());

        assertEquals("n1", manager.nodeList.get(0).node.acc.id);
        assertEquals("n3", manager.nodeList.get(1).node.acc.id);
        assertTrue(manager.nodeList.get(0).maxLatency > 300);
        assertEquals(0, manager.nodeList.get(1).maxLatency);
        assertEquals(manager.nodeList.get(0), manager.currentNode);
    }
}
