/*
 * Runs UUClientModule through the app's real ReactInstanceManager under Robolectric, with the main
 * looper paused, so every answer posted to the main thread needs the looper idled by hand. setUp
 * starts without a session, registers the context listener, builds the React context and takes the
 * module from it. Each test calls module methods with Reply callbacks and checks the arguments,
 * and sometimes the emitted events, started intents, dialogs, toasts or sticky events. Some tests
 * start local servers (ApiServer, BoxHost) and point the app at them. Tests that change shared
 * state, such as the camera.frame property or the login user, reset it in finally blocks.
 */
package com.netease.uurouter.reactnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.HurlStack;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.uurouter.AppStart;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.R;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.HelpCenterActivity;
import com.netease.uurouter.activity.QrcodeScanActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.FirmwareUpgradeDialog;
import com.netease.uurouter.dialog.UUAlertDialog;
import com.netease.uurouter.event.TopBarThemeEvent;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.welrotix.LatencyStat;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.utils.BoxUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.welrotix.WelroTixEventReceiver;
import com.netease.uurouter.welrotix.WelroTixService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import analytics.AnalyticsReporterTest;
import apiserver.ApiServer;
import app.base.ApiEndpoints;
import app.network.JsonHelper;
import app.network.RequestManager;
import app.plugin.PluginScanningTask;
import boxhost.BoxHost;

/**
 * The "UUClient" module as the host makes it from the app's package, called as JS calls it: with
 * a callback whose arguments are checked, one test per group of methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UUClientModuleTest {
    private ReactInstanceManager manager;
    private UUClientModule client;

    /** A JS callback: keeps the arguments of its one call. */
    private static final class Reply implements Callback {
        /**
         * Volatile because some answers come from background threads while await polls on the test
         * thread.
         */
        volatile Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }

        /**
         * Polls at most 200 times: it idles the paused main looper so posted work runs, then
         * sleeps 50 ms so background threads can progress, about ten seconds in all. It returns
         * null if the callback was never invoked.
         */
        Object[] await() throws InterruptedException {
            for (int i = 0; i < 200 && args == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            return args;
        }
    }

    /**
     * Stands for a JS null request body: it reports ReadableType.Null, and both asMap and asArray
     * throw ClassCastException, since a null has neither form.
     */
    private static final Dynamic NULL_BODY = new Dynamic() {
        @Override
        public ReadableType getType() {
            return ReadableType.Null;
        }

        @Override
        public ReadableMap asMap() {
            throw new ClassCastException();
        }

        @Override
        public ReadableArray asArray() {
            throw new ClassCastException();
        }
    };

    @Before
    public void setUp() {
    // Each test starts with no session, so the first API request meets the auth-required path
    // described in the nativeRequest test.
    AppStart.noSession();
        manager = UUApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // As the React screens do: events reach JS once the context is made.
        UUApplication.getInstance().registerReactContextListener();
        manager.createReactContextInBackground();
        // The context is read straight after creation, so under this runner it has to exist before
        // createReactContextInBackground returns; otherwise this line throws.
        client = manager.getCurrentReactContext().getNativeModule(UUClientModule.class);
    }

    /** The activity JS runs in, as the React screens resume it on the host. */
    private Activity resumeActivity() {
        // setup() takes the activity through create, start and resume. onHostResume then makes it
        // the current activity the module uses to start pages and show toasts and dialogs.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager.onHostResume(activity, null);
        return activity;
    }

    @Test
    public void lanRouterTcpCheckAndSsdpWithoutWifi() throws Exception {
        // Port 0 lets the system pick a free port; the socket is still listening during the check,
        // so the answer is 0.
        try (ServerSocket box = new ServerSocket(0)) {
            Reply open = new Reply();
            client.checkTcpConnection("127.0.0.1", box.getLocalPort(), open);
            assertArrayEquals(new Object[]{0, ""}, open.await());
        }
        int closedPort;
        // Closing the socket right after reading its port leaves that port with no listener, so
        // the check below answers 1.
        try (ServerSocket gone = new ServerSocket(0)) {
            closedPort = gone.getLocalPort();
        }
        Reply closed = new Reply();
        client.checkTcpConnection("127.0.0.1", closedPort, closed);
        assertArrayEquals(new Object[]{1, ""}, closed.await());

        // No Wi-Fi, so no gateway to search for.
        Reply router = new Reply();
        client.getRouterDeviceInfo(router);
        assertArrayEquals(new Object[]{1, "gateway is empty"}, router.await());
    }

    @Test
    public void boostStatusIsIdleAndStopAnswers() throws Exception {
        Reply status = new Reply();
        client.getVPNStatus(status);
        Object[] args = status.await();
        assertEquals(0, args[0]);
        // The second argument is a JSON string; vpn_status 0 is the idle state before any boost
        // starts.
        assertEquals(0, JsonParser.parseString((String) args[1]).getAsJsonObject().get("vpn_status").getAsInt());

        Reply stop = new Reply();
        client.stopBoost(stop);
        assertArrayEquals(new Object[]{0, ""}, stop.await());
    }

    @Test
    public void acceleratorNeverUsedIsNotCachedAndTheServiceEventsReachJs() throws Exception {
        Reply cached = new Reply();
        client.isWelroTixInCache(cached);
        // Read without await, so this answer must be given synchronously on the calling thread.
        assertArrayEquals(new Object[]{1}, cached.args);

        // Once used, the cached state is read, and the app listens to the service from then on.
        PrefUtils.saveWelroTixSuccessUsed(true);
        client.isWelroTixInCache(new Reply());
        Robolectric.buildService(WelroTixService.class).create();

        WritableMap console = Arguments.createMap();
        console.putString("ip", "192.168.43.2");
        // The reply is ignored; what counts is the device status event, not_acc with this ip, that
        // stopping emits first.
        client.stopBoostByWelroTix(console, new Reply());
        Reply devices = new Reply();
        client.getWelroTixDevices(devices);
        // The device list is answered synchronously with only a status code; the list itself
        // reaches JS as an event.
        assertArrayEquals(new Object[]{0}, devices.args);
        client.getWelroTixLatency(new Reply());
        // Runs the work that was posted before the latency broadcast, so the events come in the
        // order the assertions expect.
        shadowOf(Looper.getMainLooper()).idle();
        // The service has no latency yet, so it sends none; a measured one goes out the same way.
        WelroTixEventReceiver.Companion.sendLatencyStatUpdate(RuntimeEnvironment.getApplication(), Arrays.asList(
                new LatencyStat.DeviceStats("192.168.43.2", new LatencyStat.DeviceLatency(new LatencyStat.LatencyData(40, 0), new LatencyStat.LatencyData(20, 0), new LatencyStat.LatencyData(30, 1)))));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> events = new ArrayList<>();
        // Keeps only device and latency events, in emit order: the status from stopping, the empty
        // device list, then the latency update.
        for (Pair<String, Object> event : manager.getCurrentReactContext().getEmittedEvents()) {
            if (event.first.startsWith("onWelroTixDevice") || event.first.equals("onWelroTixLatencyEvent")) {
                events.add(event.first + " " + event.second);
            }
        }
        assertEquals(3, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("onWelroTixDeviceStatusEvent {status=not_acc, deviceinfo={"));
        assertTrue(events.get(0), events.get(0).contains("ip=192.168.43.2"));
        assertEquals("onWelroTixDevicesEvent {devices=[]}", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("onWelroTixLatencyEvent {stat_list=[{device_ip=192.168.43.2,"));
    }

    @Test
    public void nativeRequestOpensASessionAndAnswersTheApiJson() throws Exception {
        List<String> log = new ArrayList<>();
        // Port 0 picks a free port; server files live under target/apiserver, and the log lines go
        // to the list.
        ApiServer server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        try {
            ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
            // Device headers go out only once the user has seen the launch agreement.
            PrefUtils.displayAgreementWhenLaunch();

            Reply wrong = new Reply();
            // A lowercase method is refused synchronously with false and "method error", so the
            // method match is case-sensitive. This is also the one answer here whose first
            // argument is a boolean rather than a code.
            client.nativeRequest("/config", "get", null, NULL_BODY, wrong);
            assertArrayEquals(new Object[]{false, "method error"}, wrong.args);

            // No session yet: the app's queue gets "auth required", opens one and sends again.
            Reply reply = new Reply();
            client.nativeRequest("/config", "GET", null, NULL_BODY, reply);
            Object[] args = reply.await();
            // When the code is not 0, the assertion message shows the body that came back.
            assertEquals(String.valueOf(args[1]), 0, args[0]);
            assertEquals("ok", JsonParser.parseString((String) args[1]).getAsJsonObject().get("status").getAsString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void userInfoFollowsTheLoginState() throws Exception {
        Reply none = new Reply();
        client.getUserInfo(none);
        // With no login user, the answer is synchronous: 1 and an empty string.
        assertArrayEquals(new Object[]{1, ""}, none.args);

        UserInfo user = new UserInfo();
        user.id = "u1";
        user.nickname = "玩家";
        UserManager.getInstance().saveLoginUser(user);
        Reply known = new Reply();
        client.getUserInfo(known);
        assertEquals(0, known.args[0]);
        JsonObject json = JsonParser.parseString((String) known.args[1]).getAsJsonObject();
        assertEquals("u1", json.get("id").getAsString());
        // The non-ASCII nickname must survive the JSON round trip unchanged.
        assertEquals("玩家", json.get("nickname").getAsString());
    }

    @Test
    public void openNativePageStartsTheNamedActivityWithItsExtras() throws Exception {
        Reply noActivity = new Reply();
        // With no resumed activity the module has nothing to start a page from, so it answers 1
        // and starts nothing.
        client.openNativePage(HelpCenterActivity.class.getName(), null, noActivity);
        assertArrayEquals(new Object[]{1, ""}, noActivity.args);

        Activity activity = resumeActivity();
        Reply unknown = new Reply();
        // A class name that cannot be loaded also answers 1 with an empty string.
        client.openNativePage("com.netease.uurouter.activity.NoSuchActivity", null, unknown);
        assertArrayEquals(new Object[]{1, ""}, unknown.args);

        Reply opened = new Reply();
        // String fields of the extras JSON become intent extras, as "from" shows on the started
        // intent.
        client.openNativePage(HelpCenterActivity.class.getName(), "{\"from\":\"rn\"}", opened);
        assertArrayEquals(new Object[]{0, ""}, opened.args);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("rn", started.getStringExtra("from"));
    }

    @Test
    public void clientInfoDescribesThisDevice() throws Exception {
        Reply reply = new Reply();
        client.getClientInfo(reply);
        assertEquals(0, reply.args[0]);
        JsonObject json = JsonParser.parseString((String) reply.args[1]).getAsJsonObject();
        // Compared with Robolectric's Build values; device_id is only checked for presence,
        // because its value depends on the device.
        assertEquals(Build.MODEL, json.get("device_model").getAsString());
        assertEquals(Build.BRAND, json.get("device_brand").getAsString());
        assertTrue(json.has("device_id"));
    }

    @Test
    public void toastShowsTheTextAndTopBarThemeStaysForLaterScreens() throws Exception {
        Reply noActivity = new Reply();
        // Without a resumed activity the toast is refused with 1.
        client.toast("加速成功", noActivity);
        assertArrayEquals(new Object[]{1, ""}, noActivity.args);

        resumeActivity();
        Reply shown = new Reply();
        client.toast("加速成功", shown);
        assertArrayEquals(new Object[]{0, ""}, shown.args);
        // The toast is posted to the main looper, so it is idled before ShadowToast can see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加速成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        Reply theme = new Reply();
        // The theme goes out as a sticky EventBus event, so a screen that registers later still
        // receives theme 1.
        client.topBarTheme(1, theme);
        assertArrayEquals(new Object[]{0, ""}, theme.args);
        assertEquals(1, EventBus.getDefault().getStickyEvent(TopBarThemeEvent.class).theme);
    }

    /** The scan screen as useCodeScanner(0) opens it, with the camera allowed. */
    private ActivityController<QrcodeScanActivity> openScanner(Reply reply) {
        Activity activity = resumeActivity();
        // Camera permission is granted before the call, and useCodeScanner is expected to start
        // the scan page directly, as the intent check below requires.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        client.useCodeScanner(0, reply);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrcodeScanActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so the screen gets the same extras; setup runs it through
        // to resumed.
        return Robolectric.buildActivity(QrcodeScanActivity.class, started).setup();
    }

    /** The camera's frames run on the clock, so it moves in steps with real pauses, for some seconds at most. */
    private static void scan(int seconds, BooleanSupplier done) throws InterruptedException {
        // Makes ten rounds per second: each advances the paused clock 100 ms and sleeps 50 ms of
        // real time. It stops early once done returns true.
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Puts a QR code of text in front of the stand-in camera. */
    private static void showCamera(String text) throws Exception {
        File frame = File.createTempFile("frame", ".png");
        // Encodes a 240 by 240 QR matrix and paints each cell black or white. It writes the bitmap
        // as PNG and hands its path over through the camera.frame system property.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(frame)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.frame", frame.getPath());
    }

    @Test
    public void codeScannerHandsOnABindCodeAndReportsAnyOther() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        // The log server collects what the app posts; lines that begin with the six-character
        // "[log] " prefix hold an event, whose JSON follows the prefix.
        ApiServer server = AnalyticsReporterTest.startLogServer(log);
        try {
            // The config gives two bind URL prefixes; the first code shown matches neither of
            // them, so it is treated as invalid.
            PrefUtils.saveConfig(new JsonHelper().fromJson("{\"user_agreement\":{},\"qr_code_urls\":{\"box_bind\":\"https://box.example/bind?sn=\","
                    + "\"box_bind_old\":\"https://box.example/b/\"}}", ConfigResponse.class));
            showCamera("https://other.example/bind?sn=A1");
            Reply reply = new Reply();
            ActivityController<QrcodeScanActivity> scanner = openScanner(reply);

            // Another code is reported and told, and the screen stays.
            scan(10, () -> log.stream().anyMatch(line -> line.startsWith("[log] ")));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UUAlertDialog && dialog.isShowing());
            // The app's dialog sits inside the window's own views, which reuse some of its ids.
            View told = (View) dialog.findViewById(IdRes.message).getParent();
            assertEquals(scanner.get().getString(StringResources.qrcode_invalid), ((TextView) told.findViewById(IdRes.title)).getText().toString());
            String posted = log.stream().filter(line -> line.startsWith("[log] ")).findFirst().get();
            JsonObject event = JsonParser.parseString(posted.substring(6)).getAsJsonObject();
            assertEquals("c_router_bind", event.get("action").getAsString());
            assertEquals("qrcode_fail", event.get("error").getAsString());
            assertFalse(scanner.get().isFinishing());
            // The page is not answered for an invalid code.
            assertNull(reply.args);

            // Codes seen while the dialog shows are passed over; scanning goes on once the user has read it.
            showCamera("https://box.example/bind?sn=A1");
            // One second of scanning with a valid code in view while the dialog shows still leaves
            // the reply empty.
            scan(1, () -> false);
            assertNull(reply.args);
            // The negative button closes the dialog and scanning resumes. The bind code is then
            // answered with 0 and its full text, and the screen finishes.
            told.findViewById(IdRes.negative).performClick();
            assertFalse(dialog.isShowing());
            scan(10, () -> reply.args != null);
            assertArrayEquals(new Object[]{0, "https://box.example/bind?sn=A1"}, reply.args);
            assertTrue(scanner.get().isFinishing());
            // Destroying the screen after the answer must not answer again; Reply keeps only the
            // last call, so a second call would replace the bind result.
            scanner.pause().stop().destroy();
            assertArrayEquals(new Object[]{0, "https://box.example/bind?sn=A1"}, reply.args);
        } finally {
            // Cleared so later scanners see no frame; the no-frame test depends on that.
            System.clearProperty("camera.frame");
            server.stop();
        }
    }

    @Test
    public void codeScannerWithNoFrameAnswersErrorOnBack() throws Exception {
        Reply reply = new Reply();
        ActivityController<QrcodeScanActivity> scanner = openScanner(reply);
        // With no frame, a second of scanning produces nothing to answer.
        scan(1, () -> false);
        assertNull(reply.args);
        // Back finishes the screen; by the time it is destroyed, the page has been answered 1 with
        // an empty string.
        scanner.get().findViewById(IdRes.back).performClick();
        assertTrue(scanner.get().isFinishing());
        scanner.pause().stop().destroy();
        assertArrayEquals(new Object[]{1, ""}, reply.args);
    }

    @Test
    public void codeScannerTurnedStillHandsOnALaterBindCode() throws Exception {
        PrefUtils.saveConfig(new JsonHelper().fromJson("{\"user_agreement\":{},\"qr_code_urls\":{\"box_bind\":\"https://box.example/bind?sn=\"}}", ConfigResponse.class));
        Reply reply = new Reply();
        ActivityController<QrcodeScanActivity> scanner = openScanner(reply);
        // Turning the phone remakes the screen; the page is not answered for that.
        scanner.recreate();
        assertNull(reply.args);
        try {
            // The frame is shown only after recreation, so the answer can only come from the
            // remade screen, and it still reaches the same Reply.
            showCamera("https://box.example/bind?sn=A1");
            scan(10, () -> reply.args != null);
            assertArrayEquals(new Object[]{0, "https://box.example/bind?sn=A1"}, reply.args);
        } finally {
            System.clearProperty("camera.frame");
        }
    }

    @Test
    public void pluginScanWithNeitherWifiNorHotspotAnswersAnEmptyList() throws Exception {
        UserInfo user = new UserInfo();
        user.id = "u1";
        UserManager.getInstance().saveLoginUser(user);
        try {
            Reply refused = new Reply();
            // With a logged-in user but no Wi-Fi, the request is refused synchronously.
            client.pluginRequest(refused);
            assertArrayEquals(new Object[]{1, "wifi is not connected"}, refused.args);
            // The task as the module starts it still answers when no network is there by the time it runs.
            Reply reply = new Reply();
            // Runs the task directly on the test thread; its answer is awaited like any other.
            new PluginScanningTask(reply).run();
            assertArrayEquals(new Object[]{0, "{\"device_list\":[]}"}, reply.await());
        } finally {
            // Logs out in finally so the user set here does not carry into later tests.
            UserManager.getInstance().logout();
        }
    }

    /**
     * Each LAN box logs the app in by its own MAC and serial; the module refuses a serial that is
     * not the box's.
     */
    @Test
    public void twoLanBoxesLogInAndAnswerWithTheirOwnSerials() throws Exception {
        // Gives RequestManager an HurlStack so its requests make real HTTP connections to the
        // local boxes.
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).setup(HurlStack::new);
        resumeActivity();
        try (BoxHost first = new BoxHost(); BoxHost second = new BoxHost()) {
            for (BoxHost box : new BoxHost[]{first, second}) {
                Reply ssid = new Reply();
                // Each box answers its SSID as "UU-" plus the last four characters of its own
                // serial; a serial ending in 1234 gives "UU-1234".
                client.boxHostRequestNeedLogin(box.httpHost(), "/api/wlan/ssid", "GET", "", "", box.sn, ssid);
                Object[] args = ssid.await();
                assertEquals(String.valueOf(args[1]), 0, args[0]);
                JsonObject data = JsonParser.parseString((String) args[1]).getAsJsonObject().getAsJsonObject("data");
                assertEquals("UU-" + box.sn.substring(box.sn.length() - 4), data.get("ssid").getAsString());
            }
            assertNotEquals(first.sn, second.sn);
            Reply wrong = new Reply();
            // Asking the second box while passing the first box's serial answers 2 and "sn error".
            client.boxHostRequestNeedLogin(second.httpHost(), "/api/sys/sn", "GET", "", "", first.sn, wrong);
            assertArrayEquals(new Object[]{2, "sn error"}, wrong.await());
        }
    }

    /**
     * The firmware check sends the box's settings to the API stand-in, whose newer release opens
     * the upgrade dialog; the upgrade uploads the (downloaded) image to the box, which then runs it.
     */
    @Test
    public void boxFirmwareIsCheckedAndUploadedFromTheUpgradeDialog() throws Exception {
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).setup(HurlStack::new);
        ApiServer server = ApiServer.start(0, Path.of("target/apiserver"), line -> { });
        try (BoxHost box = new BoxHost()) {
            ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
            PrefUtils.displayAgreementWhenLaunch();
            // One release for the box's model with version_code 2. It is served by the local API
            // server as the answer on the checkfirmware path.
            JsonObject release = new JsonObject();
            release.addProperty("firmware_type", BoxHost.MODEL_NAME);
            release.addProperty("version_code", 2);
            release.addProperty("version_name", "2.0.0");
            release.addProperty("min_support_version", 1);
            release.addProperty("download_url", "https://127.0.0.1:" + server.port() + "/firmware/tr1-2.0.0.bin");
            release.addProperty("encrypt_md5", "0");
            release.addProperty("firmware_sign", "sign");
            release.addProperty("desc", "修复已知问题");
            JsonArray releases = new JsonArray();
            releases.add(release);
            JsonObject firmware = new JsonObject();
            firmware.add("firmware_list", releases);
            server.state.putSetting("/uubox/v2/checkfirmware", firmware);
            // The image is already downloaded, so the dialog goes straight to the upload.
            Files.write(Path.of(BoxUtils.getDownloadFilePath(release.get("download_url").getAsString())), new byte[]{1, 2, 3});

            resumeActivity();
            Reply checked = new Reply();
            // The check answers 0 once the newer release is found, and the upgrade dialog is then
            // shown on the resumed activity.
            client.checkFirmwareUpdate(box.sn, box.httpHost(), true, checked);
            assertArrayEquals(new Object[]{0, ""}, checked.await());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof FirmwareUpgradeDialog);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            dialog.findViewById(IdRes.btn_upgrade).performClick();
            TextView result = dialog.findViewById(IdRes.tv_result);
            // Polls up to 300 rounds, each advancing the clock 200 ms and sleeping 100 ms, until
            // the result container is visible. The text is then expected to be upgrade_done.
            for (int i = 0; i < 300 && dialog.findViewById(IdRes.cl_result_container).getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            assertEquals(dialog.getContext().getString(R.string.upgrade_done), result.getText().toString());
        } finally {
            server.stop();
        }
    }
}
