/*
 * Drives WelroTixSetupActivity and WelroTixService under Robolectric, with VpnService.Builder
 * replaced by ShadowVpnBuilder. Each test first seeds state: the saved config through PrefUtils,
 * network capability and DNS through the ConnectivityManager shadow, and plugged devices through
 * the UsbManager shadow. It then opens the screen or builds the service and reads views, started
 * intents and EVENT broadcasts. Tests that need a signed-in user start a local ApiServer, point
 * ApiEndpoints at its port, sign in through AppStart, and stop the server in finally. setUp and
 * tearDown both log out, so no signed-in user carries over between tests.
 */
package com.netease.uurouter.welrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.uurouter.AppStart;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.WelroTixSetting;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.reactnative.UUClientModule;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;

import apiserver.ApiServer;
import app.base.ApiEndpoints;
import app.dns.DnsResolver;
import app.dns2.DnsStrategy;
import app.proxy2.ProxyDnsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The setup screen's checks before it connects, its stop on a denied USB permission, and the
 * service's start up to the driver, which the native stand-in answers as finding no accelerator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class WelroTixSetupTest {

    /**
     * The shared Robolectric application, used for preferences, system services, receivers and the
     * files directory.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
    AppStart.noSession();
        // Every test begins signed out, whatever an earlier test left behind.
        UserManager.getInstance().logout();
        PrefUtils.displayAgreementWhenLaunch();
    }

    @After
    public void tearDown() {
        // Tests that sign in leave no user behind.
        UserManager.getInstance().logout();
    }

    /**
     * Only the support version is set; every other field keeps ConfigResponse's defaults.
     */
    private static ConfigResponse config(int usbWifiSupportVersion) {
        ConfigResponse config = new ConfigResponse();
        config.usbWifiSupportVersion = usbWifiSupportVersion;
        return config;
    }

    private WelroTixSetupActivity open(Intent intent) {
        // setup() runs create, start and resume, so the screen's startup checks have already run
        // when this returns.
        return Robolectric.buildActivity(WelroTixSetupActivity.class, intent).setup().get();
    }

    /** A USB Wi-Fi adapter: one vendor-specific interface. */
    private static UsbDevice accelerator() {
        return accelerator("Adapter");
    }

    /**
     * The product differs per kind so two plugged devices can be told apart, while the
     * manufacturer stays Maker.
     */
    private static UsbDevice accelerator(String product) {
        UsbInterface wifi = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        wifi.setEndpoints(new UsbEndpoint[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[]{wifi});
        // Maker is the manufacturer that later shows up in stop events and feeds the derived
        // default password. The serial reader returns the same serial the builder is given.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0bda, 0x8812, 0, 0, 0, "Maker", product, "1.0",
                new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "0001";
            }
        });
    }

    /** The active network reaches the internet and names one DNS server. */
    private void online() throws Exception {
        // online(): only this one DNS server is given, and the service tests expect it as the
        // single nameserver in resolv.conf.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        LinkProperties lp = new LinkProperties();
        lp.setDnsServers(Arrays.asList(InetAddress.getByName("10.0.0.53")));
        shadowOf(cm).setLinkProperties(network, lp);
    }

    @Test
    public void setupScreenStaysOpenOnlyWhenTheConfigSupportsTheAccelerator() {
        // A bare intent with no extras, unlike the one startSetup builds.
        Intent intent = new Intent(context, WelroTixSetupActivity.class);

        // No config yet: the main screen opens to fetch one.
        PrefUtils.saveConfig(null);
        WelroTixSetupActivity activity = open(intent);
        // With no config the screen finishes at once and hands off to MainActivity with
        // refresh_usb set.
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("refresh_usb", false));

        // Version 0 means the feature is off.
        PrefUtils.saveConfig(config(0));
        assertTrue(open(intent).isFinishing());

        // With version 535 the screen stays open and shows the sign-in-and-connect button.
        PrefUtils.saveConfig(config(535));
        activity = open(intent);
        assertFalse(activity.isFinishing());
        TextView button = activity.findViewById(R.id.button);
        assertEquals(activity.getString(R.string.login_and_start_connect), button.getText().toString());
    }

    @Test
    public void withoutAnAcceleratorTheScreenAsksForOtg() throws Exception {
        PrefUtils.saveConfig(config(535));
        // startSetup is called from a plain activity, so the intent it builds can be read back
        // from that caller's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WelroTixSetupActivity.startSetup(caller, "5G");
        Intent setup = shadowOf(caller).getNextStartedActivity();

        // Offline: back to the button that starts connecting.
        WelroTixSetupActivity activity = open(setup);
        // The toast text is read from the view of the latest toast Robolectric recorded.
        assertEquals(activity.getString(R.string.network_sucks), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        // While offline the incompatible card stays hidden, because the screen returns to its
        // button instead.
        assertEquals(View.GONE, activity.findViewById(R.id.cv_device_incompatible).getVisibility());

        online();
        // The same intent, opened again, now passes the network check.
        activity = open(setup);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_connecting).getVisibility());
        // No accelerator is plugged in this test, and the shown card asks for OTG.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_device_incompatible).getVisibility());
        TextView desc = activity.findViewById(R.id.tv_device_incompatible_desc);
        assertEquals(activity.getString(R.string.welrotix_device_need_otg), desc.getText().toString());
    }

    @Test
    public void deniedUsbPermissionStopsTheSetup() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        // Port 0 lets the server take a free port. Its log lines go into the copy-on-write list,
        // which the sign-in helper also receives.
        ApiServer server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        try {
            // Points the app's core host at the local server so its requests reach it.
            ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
            // A signed-in user with no saved settings.
            AppStart.signIn(AppStart.myTab(), log, "13800000002");
            PrefUtils.saveConfig(config(535));
            online();
            UsbDevice device = accelerator();
            // Added without permission, so the screen has to ask for it.
            shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
            final List<Integer> stopped = new ArrayList<>();
            WelroTixEventReceiver receiver = new WelroTixEventReceiver() {
                @Override
                public void onWelrotixStopped(WelroTixStoppedEvent event) {
                    stopped.add(event.getReason());
                }
            };
            context.registerReceiver(receiver, new IntentFilter("com.netease.uurouter.welrotix.EVENT"), Context.RECEIVER_NOT_EXPORTED);

            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            WelroTixSetupActivity.startSetup(caller, "5G");
            WelroTixSetupActivity activity = open(shadowOf(caller).getNextStartedActivity());
            // The saved settings come back, then the screen asks for the device's permission.
            for (int i = 0; i < 200 && PrefUtils.getWelroTixSettingList() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more idle runs what the saved list set off before the connecting view is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_connecting).getVisibility());

            // The system answers the request through its PendingIntent: the user denied it.
            PendingIntent answer = PendingIntent.getBroadcast(context, 0, new Intent("com.netease.uurouter.welrotix.USB_PERMISSION")
                    .setPackage(context.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
            // FLAG_NO_CREATE returns only a PendingIntent already made with the same request code
            // and intent, so a non-null answer shows the screen made the request.
            assertNotNull("the request's PendingIntent is mutable, so the answer can be added", answer);
            // The fill-in intent adds the device and a denied grant to the mutable PendingIntent,
            // as the system's answer would.
            answer.send(context, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
            shadowOf(Looper.getMainLooper()).idle();
            // The denial stops the setup with reason -1, broadcast exactly once.
            assertEquals(Arrays.asList(-1), stopped);
            assertEquals(View.GONE, activity.findViewById(R.id.cl_connecting).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
            // The screen leaves the connecting view for the close button and the incompatible
            // card.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_device_incompatible).getVisibility());
            context.unregisterReceiver(receiver);
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void compatiblePhoneShowsTheConnectFailureWhenTheAcceleratorStops() throws Exception {
        PrefUtils.saveConfig(config(535));
        online();
        // The USB host feature and a granted permission make this phone compatible, so a stop
        // leads to the connect-failed view instead of the incompatible card.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(accelerator(), true);
        WelroTixSetupActivity activity = open(new Intent(context, WelroTixSetupActivity.class));

        // The service reports that the accelerator stopped; the support check runs again.
        WelroTixEventReceiver.Companion.sendWelrotixStopped(context, new WelroTixStoppedEvent(-1, "Maker", null));
        // Idling delivers the stop broadcast to the open screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_connect_failed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_device_incompatible).getVisibility());
    }

    @Test
    public void serviceStartsTheDriverOnceDnsIsKnown() throws Exception {
        UsbDevice device = accelerator();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Permission is already granted, so the service can go straight on to the driver.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        online();

        final List<WelroTixStoppedEvent> stopped = new ArrayList<>();
        WelroTixEventReceiver receiver = new WelroTixEventReceiver() {
            @Override
            public void onWelrotixStopped(WelroTixStoppedEvent event) {
                stopped.add(event);
            }
        };
        context.registerReceiver(receiver, new IntentFilter("com.netease.uurouter.welrotix.EVENT"), Context.RECEIVER_NOT_EXPORTED);

        // The app process sets this when its proxy starts; the service reads the API host's DNS strategy.
        ProxyDnsManager.strategyConfig = new DnsResolver.Builder().setStrategyChain(Arrays.asList(DnsStrategy.DEFAULT_DNS)).build();
        // start only records the service intent. The test reads it from the shadow and runs create
        // and onStartCommand itself.
        WelroTixService.Companion.start(context, device, "UU-0001", "12345678", true, 40);
        Intent intent = shadowOf(context).getNextStartedService();
        WelroTixService service = Robolectric.buildService(WelroTixService.class, intent).create().startCommand(0, 1).get();
        // No stop yet: the service is still waiting for the DNS server.
        assertTrue(stopped.isEmpty());

        // The driver thread starts once resolv.conf is written; the stand-in finds no accelerator.
        // The same change sends loop probes, here to this machine.
        PrefUtils.getPref().putString("loop_host", "127.0.0.1").apply();
        // Bound before the broadcast so no probe is missed. The ten-second timeout keeps a missing
        // probe from hanging the test.
        DatagramSocket probes = new DatagramSocket(19819, InetAddress.getLoopbackAddress());
        probes.setSoTimeout(10000);
        // This network change makes the watcher write resolv.conf, which starts the driver thread.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits up to 100 rounds of 20 ms for the stop event, idling the looper each time so the
        // broadcast can be delivered.
        for (int i = 0; i < 100 && stopped.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        File resolvConf = new File(context.getFilesDir(), "resolv.conf");
        assertEquals("nameserver 10.0.0.53", new String(Files.readAllBytes(resolvConf.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, stopped.size());
        assertEquals(-1, stopped.get(0).getReason());
        assertEquals("Maker", stopped.get(0).getManufacturer());
        // After reporting the stop, the service stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        DatagramPacket probe = new DatagramPacket(new byte[64], 64);
        // Blocks until the first probe arrives or the timeout ends.
        probes.receive(probe);
        probes.close();
        // The probe's payload matches Jni.LoopContent exactly.
        assertEquals(new String(Jni.LoopContent, StandardCharsets.UTF_8), new String(probe.getData(), 0, probe.getLength(), StandardCharsets.UTF_8));
        context.unregisterReceiver(receiver);
    }

    /** The service the setup starts once the user grants the VPN consent it asks for. */
    private Intent startedAfterVpnConsent(WelroTixSetupActivity activity) throws Exception {
        // The screen's own start is listed too, with no request code; the consent is started for a result.
        AppStart.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && shadowOf(activity).peekNextStartedActivityForResult().requestCode >= 0);
        // Taking the consent intent removes it from the list. RESULT_OK then goes to the screen as
        // if the user had agreed.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        // The started service is only recorded, so its intent is returned rather than a running
        // service.
        AppStart.await(() -> shadowOf(context).peekNextStartedService() != null);
        return shadowOf(context).getNextStartedService();
    }

    /**
     * A signed-in setup gets the user's setting list and starts the service for the plugged
     * accelerator; the hotspot it reports is saved, so the next setup starts it with that hotspot,
     * and the firmware check finds the newer release.
     */
    @Test
    public void setupGetsTheSettingListAndStartsTheService() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        ApiServer server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        try {
            ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
            // The main activity is kept because the setup is started from it and read back from
            // its shadow.
            MainActivity main = AppStart.myTab();
            AppStart.signIn(main, log, "13800000002");
            UsbDevice device = accelerator();
            shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
            online();
            // The home screen's JS opens the setup.
            UUApplication.getInstance().getReactContext().getNativeModule(UUClientModule.class).bindWelroTix(args -> { });
            // bindWelroTix opened the setup from the main activity; its callback argument is
            // ignored here.
            Intent setup = shadowOf(main).getNextStartedActivity();

            // The controller is kept so the screen can be destroyed later, which sets off the
            // firmware check.
            ActivityController<WelroTixSetupActivity> first = Robolectric.buildActivity(WelroTixSetupActivity.class, setup).setup();
            Intent service = startedAfterVpnConsent(first.get());
            assertEquals(WelroTixService.class.getName(), service.getComponent().getClassName());
            // This is the user's first setup, so first_time_use is set and the passphrase is
            // derived from the manufacturer Maker.
            assertTrue(service.getBooleanExtra("first_time_use", false));
            assertEquals(WelroTixManager.deriveDefaultPassword("Maker"), service.getStringExtra("passphrase"));

            // The service reports the running accelerator; the screen uploads its setting.
            WelroTixSetting setting = new WelroTixSetting();
            setting.sn = "02:00:00:00:00:01";
            setting.type = "welrotix-android";
            setting.passphrase = "pass1234";
            setting.manufacturer = "Maker";
            setting.product = "Adapter";
            setting.ssid = "UU-0001";
            setting.firmwareVersion = "1.0";
            WelroTixEventReceiver.Companion.sendPluginStart(context, new PluginStartEvent(setting, true));
            // Waits until the server logs the upload for this setting's sn.
            AppStart.await(() -> log.stream().anyMatch(line -> line.startsWith("[welrotix] setting 02:00:00:00:00:01")));

            JsonObject release = new JsonObject();
            // The local server offers release 2.0 for the welrotix-android type, newer than the
            // setting's firmware 1.0.
            release.addProperty("download_url", "https://127.0.0.1:" + server.port() + "/welrotix-2.0.bin");
            release.addProperty("encrypt_md5", "0");
            release.addProperty("version_name", "2.0");
            release.addProperty("desc", "修复已知问题");
            JsonObject releases = new JsonObject();
            releases.add("welrotix-android", release);
            // The server will answer the checkfirmware path with this release map.
            server.state.putSetting("/welrotix/checkfirmware", releases);
            // Closing the screen checks the accelerator's firmware.
            first.destroy();
            AppStart.await(() -> PrefUtils.getWelroTixFirmwareResponse() != null);
            // The saved firmware response marks an update as needed.
            assertTrue(PrefUtils.getWelroTixFirmwareResponse().getNeedUpdate());

            // The same setup intent, opened again: this is no longer the first use, and the saved
            // setting's ssid and passphrase are passed on.
            service = startedAfterVpnConsent(open(setup));
            assertFalse(service.getBooleanExtra("first_time_use", true));
            assertEquals("UU-0001", service.getStringExtra("ssid"));
            assertEquals("pass1234", service.getStringExtra("passphrase"));
        } finally {
            server.stop();
        }
    }

    /**
     * With iOS accelerators supported, a plugged accelerator takes the driver that its saved
     * setting names, whichever kind the setting list was asked for: the iOS driver's stand-in
     * answers a firmware update at once (-1), the Android driver has no firmware update.
     */
    @Test
    public void eachAcceleratorTakesTheDriverOfItsSavedKind() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        ApiServer server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        try {
            ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
            // A second account, signed in for this test alone.
            AppStart.signIn(AppStart.myTab(), log, "13800000003");
            ConfigResponse config = config(535);
            // With iOS support on, a plugged accelerator can take either driver.
            config.supportWelroTixIOS = true;
            PrefUtils.saveConfig(config);
            online();
            // One setting per kind. The product equals the kind, the same name accelerator(kind)
            // gives the plugged device.
            for (String kind : new String[]{"ios", "android"}) {
                WelroTixSetting setting = new WelroTixSetting();
                setting.sn = "sn-" + kind;
                setting.type = "welrotix-" + kind;
                setting.manufacturer = "Maker";
                setting.product = kind;
                setting.ssid = "UU-" + kind;
                setting.passphrase = "pass1234";
                WelroTixManager.uploadSetting(context, setting);
                // Each upload is awaited before the next, so both settings are on the server
                // before any setup runs.
                AppStart.await(() -> log.stream().anyMatch(line -> line.startsWith("[welrotix] setting " + setting.sn)));
            }
            final List<Integer> otaResults = new ArrayList<>();
            WelroTixEventReceiver receiver = new WelroTixEventReceiver() {
                @Override
                public void onOtaResult(int errorCode) {
                    otaResults.add(errorCode);
                }
            };
            context.registerReceiver(receiver, new IntentFilter("com.netease.uurouter.welrotix.EVENT"), Context.RECEIVER_NOT_EXPORTED);
            UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            for (String kind : new String[]{"ios", "android"}) {
                UsbDevice device = accelerator(kind);
                shadowOf(usb).addOrUpdateUsbDevice(device, true);
                Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
                WelroTixSetupActivity.startSetup(caller, "5G");
                Intent intent = startedAfterVpnConsent(open(shadowOf(caller).getNextStartedActivity()));
                // Only create runs here; the OTA request below goes to the freshly created
                // service.
                ServiceController<WelroTixService> service = Robolectric.buildService(WelroTixService.class, intent).create();
                WelroTixEventReceiver.Companion.sendStartOta(context, "/sdcard/firmware.bin", "0");
                shadowOf(Looper.getMainLooper()).idle();
                // The kind is the failure message, naming the pass that failed. The iOS pass
                // expects one result of -1, the Android pass none.
                assertEquals(kind, kind.equals("ios") ? Arrays.asList(-1) : Arrays.asList(), otaResults);
                // Destroying the service, unplugging the device and clearing the results lets the
                // next kind start clean.
                service.destroy();
                shadowOf(usb).removeUsbDevice(device);
                otaResults.clear();
            }
            context.unregisterReceiver(receiver);
        } finally {
            server.stop();
        }
    }
}
