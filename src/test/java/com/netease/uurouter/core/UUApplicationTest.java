/*
 * Checks what UUApplication does at start and as activities come and go: image loader and share
 * setup, foreground state and the top activity followed through lifecycle callbacks, and crash
 * logs. For crash logs, a subclass writes a past day's crash file and starts a local API server
 * before the real `onCreate` runs. The test then waits for that file to be sent and deleted, and
 * makes a thread crash to see it recorded in today's file.
 */
package com.netease.uurouter.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.share.ShareConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UUApplicationTest {

    @Test
    public void launchRunsTheStartWork() {
        UUApplication app = UUApplication.getInstance();
        // `getInstance()` returns the very application Robolectric built, so the instance is set
        // during `onCreate`.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(ImageLoader.getInstance().isInited());
        // The share ids come from the manifest's meta-data; with all four present the share
        // library gets its context.
        assertNotNull(ShareConfig.getContext());
        // No activity has started yet, so the app is not in the foreground and has no React
        // context.
        assertFalse(app.isInForeground());
        assertNull(app.getReactContext());
    }

    @Test
    public void topActivityAndForegroundFollowTheLifecycle() {
        UUApplication app = UUApplication.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.isInForeground());
        assertSame(first.get(), app.getTopActivity());

        // The next activity starts before the first stops, so the app stays in the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertTrue(app.isForeground());
        assertSame(second.get(), app.getTopActivity());

        // Once the last visible activity stops, the app leaves the foreground; destroying it
        // clears the top activity.
        second.pause().stop();
        assertFalse(app.isInForeground());
        second.destroy();
        assertNull(app.getTopActivity());
    }

    /** The app as it starts the day after a crash: that day's crash log is in its files. */
    public static class NextDayApp extends UUApplication {
        /**
         * Static because Robolectric creates the application itself; the test reads both through
         * the class. Server threads append to the list while the test reads it, hence the
         * copy-on-write list.
         */
        static final List<String> log = new CopyOnWriteArrayList<>();
        static ApiServer server;

        @Override
        public void onCreate() {
            // The file is written before `super.onCreate()` so the start-up code finds a crash log
            // from an earlier day, named in the yyyyMMdd form.
            File old = new File(getFilesDir(), "crash/20000101.log");
            old.getParentFile().mkdirs();
            try {
                Files.write(old.toPath(), "630,phone, java.lang.IllegalStateException: yesterday\n".getBytes(StandardCharsets.UTF_8));
                // Port 0 lets the server pick a free port; its request lines go to `log`.
                server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
            } catch (Exception e) {
                // `onCreate` cannot throw checked exceptions, so failures are wrapped.
                throw new IllegalStateException(e);
            }
            // The log_host setting points the log host at the local stand-in.
            PrefUtils.getPref().putString("log_host", "127.0.0.1:" + server.port()).apply();
            super.onCreate();
        }
    }

    @Test
    @Config(application = NextDayApp.class)
    public void crashIsLoggedAndAnOlderDaysLogIsSentAtTheStart() throws Exception {
        UUApplication app = UUApplication.getInstance();
        File dir = new File(app.getFilesDir(), "crash");
        try {
            // Polls up to 200 times, sleeping 50 ms and advancing the main looper 100 ms each
            // round, until the old file is gone; that allows about ten seconds of real time for
            // the upload.
            for (int i = 0; i < 200 && new File(dir, "20000101.log").exists(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertFalse(new File(dir, "20000101.log").exists());
            // The first "[log] " line the server saw must carry `crash_log` and the old file's
            // message.
            String sent = NextDayApp.log.stream().filter(line -> line.startsWith("[log] ")).findFirst().orElse("");
            assertTrue(sent, sent.contains("crash_log") && sent.contains("yesterday"));

            // The exception goes uncaught to the default handler the app installed, which runs on
            // the dying thread before it ends, so `join()` waits for the log write.
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("crash on an app thread");
            });
            thread.start();
            thread.join();
            // Today's file is named from the local date in yyyyMMdd form, the same scheme as the
            // old file.
            String today = new String(Files.readAllBytes(new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log").toPath()), StandardCharsets.UTF_8);
            assertTrue(today, today.contains("java.lang.IllegalStateException: crash on an app thread"));
        } finally {
            // Removes the pref and stops the server even when an assertion fails, so neither
            // outlives this test.
            PrefUtils.getPref().remove("log_host").apply();
            NextDayApp.server.stop();
        }
    }
}
