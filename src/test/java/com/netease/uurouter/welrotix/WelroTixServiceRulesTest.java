/*
 * Exercises the pieces the accelerator service relies on: BarDeviceManager's latency reports and
 * per-device boost state, and DnsWatcher's writing of resolv.conf. Results reach the test as
 * broadcasts on the EVENT action. Each test catches them with a WelroTixEventReceiver subclass
 * that overrides only the callback it needs, and unregisters it at the end. Connectivity state is
 * set through the ConnectivityManager shadow and announced with CONNECTIVITY_ACTION broadcasts.
 * The main looper is idled after each step, so queued broadcasts are delivered before the
 * assertions run.
 */
package com.netease.uurouter.welrotix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.netease.uurouter.model.welrotix.DeviceInfo;
import com.netease.uurouter.model.welrotix.LatencyStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelroTixServiceRulesTest {

    /**
     * The shared Robolectric application, used for receivers, system services and the files
     * directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds stats where only the device-to-router leg varies. The third leg, read back later as
     * acc2game, is fixed at 30 ms and loss 1, and the second at 20 ms and loss 0.
     */
    private static LatencyStat.DeviceStats stats(String ip, int rtt, int loss) {
        LatencyStat.LatencyData link = new LatencyStat.LatencyData(rtt, loss);
        return new LatencyStat.DeviceStats(ip, new LatencyStat.DeviceLatency(link, new LatencyStat.LatencyData(20, 0), new LatencyStat.LatencyData(30, 1)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void latencyReportKeepsConnectedDevicesAndZeroesALostHotspotLink() {
        final List<LatencyStat> received = new ArrayList<>();
        // Only onLatencyStatUpdate is overridden, so other event kinds on the same action are
        // ignored.
        WelroTixEventReceiver receiver = new WelroTixEventReceiver() {
            @Override
            public void onLatencyStatUpdate(LatencyStat latencyState) {
                received.add(latencyState);
            }
        };
        // Not exported, and unregistered at the end of the test so no later test receives its
        // events.
        context.registerReceiver(receiver, new IntentFilter("com.netease.uurouter.welrotix.EVENT"), Context.RECEIVER_NOT_EXPORTED);
        BarDeviceManager manager = new BarDeviceManager();
        DeviceInfo device = new DeviceInfo();
        device.setIp("192.168.43.2");
        // Only devices announced through deviceConnected count. Here that is the single device at
        // 192.168.43.2.
        manager.deviceConnected(context, device);

        // Stats of a device that is not on the hotspot are dropped; nothing is left to report.
        manager.updateLatency(new LatencyStat(Arrays.asList(stats("192.168.43.9", 5, 0))));
        // The count of zero below shows that no broadcast is sent when filtering leaves no stats.
        manager.reportLatency(context);
        // Broadcast delivery waits on the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());

        manager.updateLatency(new LatencyStat(Arrays.asList(stats("192.168.43.2", 40, 100), stats("192.168.43.9", 5, 0))));
        manager.reportLatency(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        List<LatencyStat.DeviceStats> list = received.get(0).getStatList();
        // Only the connected device is kept, and the Java object still holds its raw rtt of 40.
        assertEquals(1, list.size());
        assertEquals(40, list.get(0).getLatency().getDevice2router().getRtt());

        // Only the map for the RN side shows a fully lost device-to-router link as 0 ms, 0 %.
        HashMap<String, Object> map = received.get(0).toRnMap().toHashMap();
        // Walks stat_list, its first entry, then latency. The casts follow the nested list-and-map
        // shape toRnMap produces.
        HashMap<String, Object> latency = (HashMap<String, Object>) ((HashMap<String, Object>) ((List<Object>) map.get("stat_list")).get(0)).get("latency");
        HashMap<String, Object> device2router = (HashMap<String, Object>) latency.get("device2router");
        // Loss 100 marks the leg as fully lost. Its rtt of 40 and loss of 100 both read 0 in this
        // map.
        assertEquals(0, ((Number) device2router.get("rtt")).intValue());
        assertEquals(0, ((Number) device2router.get("loss")).intValue());
        // acc2game keeps its loss of 1, so only the lost leg is zeroed.
        assertEquals(1, ((Number) ((HashMap<String, Object>) latency.get("acc2game")).get("loss")).intValue());
        context.unregisterReceiver(receiver);
    }

    @Test
    public void boostStartsPerDeviceAndStopAllStopsOnlyBoostedOnes() {
        final List<String> statuses = new ArrayList<>();
        WelroTixEventReceiver receiver = new WelroTixEventReceiver() {
            @Override
            public void onDeviceStatusUpdate(String status, DeviceInfo deviceInfo) {
                statuses.add(deviceInfo.getIp() + " " + status);
            }
        };
        context.registerReceiver(receiver, new IntentFilter("com.netease.uurouter.welrotix.EVENT"), Context.RECEIVER_NOT_EXPORTED);
        BarDeviceManager manager = new BarDeviceManager();
        DeviceInfo console = new DeviceInfo();
        console.setIp("192.168.43.2");
        DeviceInfo phone = new DeviceInfo();
        phone.setIp("192.168.43.3");
        // Both devices are on the hotspot, but only the console is boosted below.
        manager.deviceConnected(context, console);
        manager.deviceConnected(context, phone);

        manager.startAcc(context, console, new com.netease.uurouter.model.welrotix.AccSetting());
        manager.stopAllAcc(context);
        // Both status broadcasts are delivered, in the order sent, once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the console appears, first acced and then not-acc. The phone was never boosted and
        // gets no status from stopAllAcc.
        assertEquals(Arrays.asList("192.168.43.2 " + DeviceInfo.STATUS_ACCED, "192.168.43.2 " + DeviceInfo.STATUS_NOT_ACC), statuses);
        context.unregisterReceiver(receiver);
    }

    @Test
    public void dnsWatcherReportsOfflineThenWritesTheFirstIpv4ServerOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network; its capabilities and link properties are replaced below.
        Network network = cm.getActiveNetwork();
        final List<String> written = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        DnsWatcher watcher = new DnsWatcher(context);
        DnsWatcher.DnsListener listener = new DnsWatcher.DnsListener() {
            @Override
            public void onResolvConfWritten(String filePath) {
                written.add(filePath);
            }

            @Override
            public void onError(int code) {
                errors.add(code);
            }
        };

        // No network with internet access yet: the watcher reports -4 and keeps waiting.
        shadowOf(cm).setNetworkCapabilities(network, null);
        watcher.start(listener);
        // Checked without idling the looper, so the -4 report comes during start itself.
        assertEquals(Arrays.asList(-4), errors);

        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // With the INTERNET capability the network counts as online.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        LinkProperties lp = new LinkProperties();
        lp.setDnsServers(Arrays.asList(InetAddress.getByName("fd00::53"), InetAddress.getByName("10.0.0.53"), InetAddress.getByName("10.0.0.54")));
        shadowOf(cm).setLinkProperties(network, lp);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The same state is announced a second time; the single entry in written shows an
        // unchanged server is not written again.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // resolv.conf sits in the app's files directory, and the listener receives its absolute
        // path.
        File resolvConf = new File(context.getFilesDir(), "resolv.conf");
        assertEquals(Arrays.asList(resolvConf.getAbsolutePath()), written);
        // The file holds one nameserver line with no trailing newline.
        assertEquals("nameserver 10.0.0.53", new String(Files.readAllBytes(resolvConf.toPath()), StandardCharsets.UTF_8));

        // After stop no broadcast reaches the watcher, so a changed server is not written.
        watcher.stop();
        lp.setDnsServers(Arrays.asList(InetAddress.getByName("10.0.0.99")));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The file still names the server written before stop.
        assertEquals("nameserver 10.0.0.53", new String(Files.readAllBytes(resolvConf.toPath()), StandardCharsets.UTF_8));
    }
}
