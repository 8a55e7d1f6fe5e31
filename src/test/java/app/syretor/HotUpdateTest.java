/*
 * Runs the hot-update path end to end. An ApiServer answers /rn/checkupdate with an offer built by
 * offer(), and a JDK HttpServer serves the offered zips from the files map. Each startAndLoad call
 * launches MainActivity, which triggers the check and download, then reports which bundle that
 * start loaded. A downloaded bundle is used only from the following start, so each step asserts
 * one start's source and the file left for the next. The looper is PAUSED and runs only when
 * runUntil idles it.
 */
package app.syretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.utils.PrefUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import apiserver.ApiServer;
import app.base.ApiEndpoints;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HotUpdateTest {
    /**
     * Maps a request path to its response body. It is concurrent because the HTTP server reads it
     * on its own thread while the test adds entries.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /**
     * Builds a bundle zip in memory holding the script and a bundle.info.json. Version 7, for
     * example, gives version_code 7 and version_name "1.0.7".
     */
    private static byte[] zip(String bundle, int version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("index.android.bundle"));
            out.write(bundle.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("bundle.info.json"));
            out.write(("{\"version_code\": " + version + ", \"version_name\": \"1.0." + version + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 100 ms looper time, each followed by a 20 ms real pause so that
        // background downloads get wall-clock time. On timeout it simply returns and the next
        // assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Offers the bundle under name as the newest, whole or as a patch. */
    private JsonObject offer(HttpServer http, String name, byte[] zip, int version, boolean patch) throws Exception {
        files.put("/" + name, zip);
        JsonObject answer = new JsonObject();
        answer.addProperty("new_version", version);
        // The patch flag picks the key names, patch_url and patch_encrypt_md5 versus url and
        // encrypt_md5, so one helper builds both kinds of offer.
        answer.addProperty(patch ? "patch_url" : "url", "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name);
        answer.addProperty(patch ? "patch_encrypt_md5" : "encrypt_md5",
                String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));
        return answer;
    }

    private static SyreTorListener recorder(List<String> results) {
        return new SyreTorListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(String description) {
                results.add("failure " + description);
            }

            @Override
            public void onSuccess(int upgradeType) {
                results.add("success " + upgradeType);
            }
        };
    }

    /** Starts the app from the launcher until the home screen's React host has loaded, then leaves it. */
    private static String startAndLoad(int updatedVersion) throws Exception {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        UUApplication app = UUApplication.getInstance();
        // Waits for both conditions, because the current version reaches updatedVersion only once
        // this start's update has been installed, which can happen after the React context exists.
        runUntil(() -> app.getReactContext() != null && SyreTorManager.getInstance().getCurrentVersion(app) == updatedVersion);
        ReactContext context = app.getReactContext();
        assertEquals(updatedVersion, SyreTorManager.getInstance().getCurrentVersion(app));
        // Tears the activity down so that the next call starts afresh from the launcher.
        start.pause().stop().destroy();
        // The context's source URL shows which bundle this start loaded: the assets URL for the
        // built-in bundle, or the downloaded bundle file's path.
        return context.getSourceURL();
    }

    // One test: the bundle paths are fixed once per process, and each test has its own data folder.
    @Test
    public void downloadedBundleIsLoadedFromTheNextStartWhenNewerThanTheBuiltIn() throws Exception {
        ApiServer server = ApiServer.start(0, Path.of("target/apiserver"), line -> { });
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
            PrefUtils.displayAgreementWhenLaunch();
            // The downloader's service runs in its own process on a device; here it binds in-process.
            Application app = RuntimeEnvironment.getApplication();
            FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

            // The first start loads the built-in bundle and opens a session, so the next update
            // check does not race the login.
            assertEquals("assets://index.android.bundle", startAndLoad(1));

            // A downloaded bundle older than the built-in version 1 is not loaded either.
            Files.write(new File(BundlePaths.bundleFile).toPath(), "// old bundle\n".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(BundlePaths.bundleInfoFile).toPath(), "{\"version_code\": 0}".getBytes(StandardCharsets.UTF_8));
            server.state.putSetting("/rn/checkupdate", offer(http, "v7.zip", zip("// bundle v7\n", 7), 7, false));
            // This start still loads the built-in bundle. Its update check downloads v7, which
            // startAndLoad waits for through the version, and the v7 script overwrites the planted
            // file.
            assertEquals("assets://index.android.bundle", startAndLoad(7));
            assertEquals("// bundle v7\n", read(BundlePaths.bundleFile));

            // The next start loads v7 and takes a text patch to v8 for the built-in bundle, whose
            // text stands elsewhere than the patch says: it still applies where the text is found.
            server.state.putSetting("/rn/checkupdate", offer(http, "v8.zip", zip("@@ -1,11 +1,2 @@\n-placeholder\n+v8\n", 8), 8, true));
            assertEquals(BundlePaths.bundleFile, startAndLoad(8));
            assertEquals("// built-in bundle v8: no script runtime runs here\n", read(BundlePaths.bundleFile));
            // The version name comes from the patch zip's bundle.info.json: "1.0.8" for version 8.
            assertEquals("1.0.8", SyreTorManager.getInstance().getVersionName(app));
            // After a successful merge, the downloaded patch zip is gone from the rn_patch folder.
            assertFalse(new File(app.getDir("rn_patch", Context.MODE_PRIVATE), "v8.zip").exists());

            // The server still offers v8, which is installed already, so the merged file stays in
            // use.
            assertEquals(BundlePaths.bundleFile, startAndLoad(8));

            // A patch made for another bundle does not apply: the merge says so and the live bundle stays.
            File badPatch = new File(app.getDir("rn_patch", Context.MODE_PRIVATE), "v9.zip");
            // The hunk expects a function main line that the live bundle does not contain.
            Files.write(badPatch.toPath(), zip("@@ -1,16 +1,16 @@\n-function main() {}\n+function main() { return 9; }\n", 9));
            assertFalse(RnHotfixManager.mergePatch(app, badPatch, true));
            assertEquals("// built-in bundle v8: no script runtime runs here\n", read(BundlePaths.bundleFile));
            assertEquals("1.0.8", SyreTorManager.getInstance().getVersionName(app));

            // A check asked for while one runs is told so; the running one still gets its own answer.
            List<String> first = new CopyOnWriteArrayList<>();
            List<String> second = new CopyOnWriteArrayList<>();
            SyreTorManager.getInstance().checkUpdate(app, recorder(first));
            // Issued right after the first call, before the main looper has run again.
            SyreTorManager.getInstance().checkUpdate(app, recorder(second));
            runUntil(() -> !first.isEmpty());
            assertEquals(List.of("failure updating"), second);
            assertEquals(List.of("success 0"), first);
        } finally {
            http.stop(0);
            server.stop();
        }

        // A whole bundle with an entry outside its folder is refused and kept.
        File whole = new File(RuntimeEnvironment.getApplication().getCacheDir(), "whole.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(whole))) {
            out.putNextEntry(new ZipEntry("../escape.js"));
        }
        assertFalse(RnHotfixManager.applyHotfixZip(whole));
        // Refusing leaves the zip in place, unlike the patch that a successful merge removes.
        assertTrue(whole.exists());
    }
}
