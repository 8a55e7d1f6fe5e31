/*
 * Tests the update screen's download against a local HTTP server that serves a fixed 300000-byte
 * package and answers Range requests. Setup binds the downloader's service in-process, registers
 * free space for the upgrade folder and adds an installer activity for the install intent. The
 * test first opens the screen with a wrong MD5, where the file must be deleted and a redownload
 * dialog shown, and then with the right MD5, where the installer must be started.
 */
package com.netease.uurouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.DirUtils;
import util.FileSizeFormatter;

/**
 * The update screen downloads the package from a local file server through the file downloader,
 * shows the progress and checks the MD5 before handing the package to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppUpdateDownloadTest {
    /**
     * The package's bytes; the server returns them and the test hashes them for the right MD5.
     */
    private final byte[] apk = new byte[300000];
    private HttpServer http;
    /**
     * Counts requests; the server thread writes it and the test thread reads it, hence volatile.
     */
    private volatile int served;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same package bytes on every run.
        new Random(1).nextBytes(apk);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // As a file server: a "Range: bytes=from-[to]" request gets that part and the whole length.
        http.createContext("/app.apk", exchange -> {
            served++;
            // A missing header becomes the string "null", which does not match, so the whole body
            // is sent; for example "bytes=100-" gives from 100 and to 299999.
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            int from = 0;
            int to = apk.length - 1;
            if (range.matches()) {
                from = Integer.parseInt(range.group(1));
                // An open end means the last byte, and an end past the last byte is clamped to it.
                to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            }
            // A range answer is 206 with only that part's length, 299900 for "bytes=100-"; any
            // other request gets 200 with the full length.
            exchange.sendResponseHeaders(range.matches() ? 206 : 200, to - from + 1);
            exchange.getResponseBody().write(apk, from, to - from + 1);
            exchange.close();
        });
        http.start();
        // The downloader's service runs in its own process on a device; here it binds in-process.
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's setup before onBind hands out its binder, so binding from
        // the app reaches a working service.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // Free space for the package, which the downloader checks before it writes a known length.
        ShadowStatFs.registerStats(DirUtils.getDir(app, "upgrade"), 1000, 1000, 1000);
        // The system's package installer.
        ComponentName installer = new ComponentName("installer", "installer.Install");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(AppUtils.APK_MIMETYPE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    @After
    public void tearDown() {
        // Zero means the server stops at once, without waiting for open exchanges.
        http.stop(0);
    }

    /**
     * Unlike AppStart.await this one does not assert, so each caller checks its own outcome
     * afterwards; it waits at most 200 rounds of 100 ms.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opened as the update dialog opens it: AppUpdateActivity.start with the version check's result. */
    private AppUpdateActivity open(String md5) {
        // A plain host activity stands in for the dialog's caller, whose started intent then opens
        // the update screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckVersionEvent update = new CheckVersionEvent();
        update.needUpdate = true;
        update.versionName = "9.9.9";
        // Points the download at the local server's port.
        update.downloadUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/app.apk";
        update.apkMd5 = md5;
        AppUpdateActivity.start(host, update);
        // Consumes the host's started intent, so a second open reads the next one.
        return Robolectric.buildActivity(AppUpdateActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void downloadsShowsProgressAndInstallsOnlyAMatchingPackage() throws Exception {
        // Formatted the same way as the screen, so the texts can be compared as strings.
        String total = FileSizeFormatter.format(apk.length);
        File file = new File(DirUtils.getDir(RuntimeEnvironment.getApplication(), "upgrade"), "app.apk");

        // A package whose MD5 does not match is deleted and the redownload dialog comes up.
        AppUpdateActivity activity = open("00000000000000000000000000000000");
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertNotNull(failed);
        assertNotNull(ScreenJobsTest.findText(failed.getWindow().getDecorView(), activity.getString(StringResources.redownload)));
        // Proves the download really went over HTTP before the MD5 check failed.
        assertTrue(served > 0);
        String shown = ((TextView) activity.findViewById(IdRes.percent)).getText().toString();
        // The progress label reads as "done / total".
        assertTrue(shown, shown.endsWith(" / " + total));
        assertFalse(file.exists());
        // No install intent was started for the package that did not match.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The right MD5 fills the progress and hands the package to the installer.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        // The request count so far, so the check below proves the second open downloaded again.
        int before = served;
        // The MD5 was formatted with %032x, which pads it to 32 lowercase hex digits and keeps
        // leading zeros.
        AppUpdateActivity second = open(md5);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertTrue(served > before);
        Intent install = shadowOf(second).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(AppUtils.APK_MIMETYPE, install.getType());
        assertEquals(total + " / " + total, ((TextView) second.findViewById(IdRes.percent)).getText().toString());
        assertEquals(100, ((ProgressBar) second.findViewById(IdRes.progress)).getProgress());
        assertTrue(second.findViewById(IdRes.install).isShown());
        // The whole package was kept, so the file's length equals the served bytes.
        assertEquals(apk.length, file.length());
    }
}
