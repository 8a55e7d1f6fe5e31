/*
 * Tests the launcher's start against a local API server: the privacy dialog on a first start,
 * consent leading through the splash to the home screen, a retry button when the server is down,
 * and a deep link opened from home. Each test decides consent itself by clearing or setting the
 * stored flag. The main looper is paused, so runUntil moves its clock in small steps while
 * requests finish on real threads.
 */
package com.netease.uurouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.uurouter.AppStart;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.R;
import com.netease.uurouter.dialog.PrivacyAgreementDialog;
import com.netease.uurouter.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.base.ApiEndpoints;
import app.fragment.image.HomeFragment;
import app.fragment.image.PrivacyFragment;
import app.fragment.image.SplashFragment;

/**
 * The launcher's start against the API stand-in: privacy consent, login and config, home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityStartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // This server's log lines are dropped.
        server = ApiServer.start(0, Path.of("target/apiserver"), line -> { });
        AppStart.noSession();
        // Same as StandIn's setup but without accepting the agreement, so each test sets up
        // consent itself.
        ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Requests run on real threads, so the clock moves in small steps with real pauses. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 steps of 100 ms give 30 s of app clock; the loop does not assert, so each test
        // checks the outcome afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Fragment screen(MainActivity activity) {
        // The current screen is whichever fragment sits in the container.
        return activity.getSupportFragmentManager().findFragmentById(IdRes.container);
    }

    private static PrivacyAgreementDialog privacyDialog() throws InterruptedException {
        // Clicks within the first 800 ms of uptime are taken for double clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the privacy dialog and showing, not just created.
        assertTrue(dialog instanceof PrivacyAgreementDialog);
        assertTrue(dialog.isShowing());
        return (PrivacyAgreementDialog) dialog;
    }

    @Test
    public void firstStartWithoutConsentShowsThePrivacyScreen() throws Exception {
        // Removing the stored agreement flag makes this a start without consent.
        PrefUtils.getPref().remove2("read_launch_agreement_urls").applyChanges();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(activity) instanceof PrivacyFragment);
        // The agreement text is in the window, above its two labelled buttons.
        PrivacyAgreementDialog dialog = privacyDialog();
        // A true result means part of the text really lies within the window's visible area.
        assertTrue(dialog.findViewById(IdRes.content).getGlobalVisibleRect(new Rect()));
        assertEquals(activity.getString(R.string.not_agree), ((TextView) dialog.findViewById(IdRes.close)).getText().toString());
        assertEquals(activity.getString(R.string.agree), ((TextView) dialog.findViewById(IdRes.positive)).getText().toString());

        // Declining closes the app without storing consent.
        dialog.findViewById(IdRes.close).performClick();
        assertTrue(activity.isFinishing());
        // Declining does not store the agreement flag, so it is asked again on the next start.
        assertFalse(PrefUtils.haveDisplayedAgreementWhenLaunch());
    }

    @Test
    public void startReachesTheHomeScreenAfterConsent() throws Exception {
        PrefUtils.getPref().remove2("read_launch_agreement_urls").applyChanges();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        privacyDialog().findViewById(IdRes.positive).performClick();
        assertTrue(PrefUtils.haveDisplayedAgreementWhenLaunch());
        // Runs the work the agree click posted, so the splash is in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof SplashFragment);
        // The retry button stays hidden while the start is in progress.
        assertFalse(activity.findViewById(IdRes.retry).isShown());

        // Waits for both, because the home screen can appear before the session is stored.
        runUntil(() -> screen(activity) instanceof HomeFragment && PrefUtils.getSessionID() != null);
        // On failure the message names the fragment that is showing instead.
        assertTrue(String.valueOf(screen(activity)), screen(activity) instanceof HomeFragment);
        // Login opened a session on the stand-in and the config was stored.
        assertNotNull(PrefUtils.getSessionID());
        assertNotNull(PrefUtils.getConfig());
    }

    @Test
    public void failedStartOffersRetryOnTheSplash() throws Exception {
        PrefUtils.displayAgreementWhenLaunch();
        // Stopped before launch, so every start request fails.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The retry view may not be inflated yet, so it is checked for null before its visibility.
        runUntil(() -> activity.findViewById(IdRes.retry) != null && activity.findViewById(IdRes.retry).isShown());
        assertTrue(screen(activity) instanceof SplashFragment);
        assertTrue(activity.findViewById(IdRes.retry).isShown());
    }

    @Test
    public void deepLinkOpensItsPageFromTheHomeScreen() throws Exception {
        PrefUtils.displayAgreementWhenLaunch();
        // A link to the settings page, opened as the app's start intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uu-router-mobile://settings"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        // The app reaches its home screen even though it opened the linked page.
        assertTrue(screen(activity) instanceof HomeFragment);
    }
}
