/*
 * Runs VersionChecker.checkAppVersion against a local ApiServer whose /version setting each check
 * rewrites, then reads the CheckVersionEvent the checker hands to its callback. The looper is
 * paused, so the callback runs only when the test idles the main looper. check() alternates short
 * sleeps with idling until the answer arrives.
 */
package com.netease.uurouter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.netease.uurouter.AppStart;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.event.CheckVersionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;
import app.base.ApiEndpoints;
import kotlin.Unit;

/**
 * The update check compares the server's versions with the installed one (630): a newer current
 * version offers an update, a minimum above it forces one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VersionCheckerTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which server.port() then supplies for the core
        // host; the server's log lines are dropped.
        server = ApiServer.start(0, Path.of("target/apiserver"), line -> { });
        AppStart.noSession();
        ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
        // Requests wait until the launch agreement has been shown.
        PrefUtils.displayAgreementWhenLaunch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stores a /version answer with the given current and minimum versions and starts one check.
     * It then polls up to 200 times at 50 ms, about ten seconds, for the callback before failing.
     */
    private CheckVersionEvent check(int current, int minimum) throws InterruptedException {
        JsonObject version = new JsonObject();
        version.addProperty("current_version", current);
        version.addProperty("min_support_version", minimum);
        version.addProperty("version_name", "v" + current);
        version.addProperty("download_url", "https://127.0.0.1/app.apk");
        version.addProperty("apk_md5", "900150983cd24fb0d6963f7d28e17f72");
        server.state.putSetting("/version", version);
        AtomicReference<CheckVersionEvent> result = new AtomicReference<>();
        // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
        VersionChecker.checkAppVersion(RuntimeEnvironment.getApplication(), event -> {
            result.set(event);
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no version answer", result.get());
        return result.get();
    }

    @Test
    public void serverVersionsAreComparedWithTheInstalledOne() throws Exception {
        // 640 is above the installed 630, so an update is offered; the minimum of 600 is not above
        // it, so the update is not forced.
        CheckVersionEvent offered = check(640, 600);
        assertTrue(offered.needUpdate);
        assertFalse(offered.forceUpdate);
        assertEquals("v640", offered.versionName);

        // Raising the minimum to 631, one above 630, turns the offer into a forced update.
        CheckVersionEvent forced = check(640, 631);
        assertTrue(forced.needUpdate && forced.forceUpdate);

        // When the current version equals the installed one, neither flag is set.
        CheckVersionEvent same = check(630, 600);
        assertFalse(same.needUpdate || same.forceUpdate);
    }
}
