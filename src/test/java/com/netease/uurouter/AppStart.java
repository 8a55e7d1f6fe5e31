/*
 * Test helpers that drive the app's start the way a user would. The StandIn rule starts a local
 * API server for each test, clears any stored session and points the app at that server. The
 * static steps build on each other: myTab launches the app and waits for the home screen,
 * openLogin and signIn continue from the my tab, and they all share idle, await and tap. The
 * server's log list is how a test learns an SMS was sent and reads its code.
 */
package com.netease.uurouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.netease.uurouter.activity.LoginActivity;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;
import app.base.ApiEndpoints;
import app.fragment.image.HomeFragment;

/**
 * The app's own start in tests, as a user goes through it: the launcher's MainActivity, the home
 * screen's my tab (its bottom bar shows after the React screens' fallback), SMS sign-in from the
 * my tab against the API stand-in, and taps on what is on screen. Requests run on real threads,
 * so the clock moves in small steps with real pauses.
 */
public final class AppStart {
    /**
     * Holds only static helpers and the nested rule, so it is never instantiated.
     */
    private AppStart() {
    }

    /**
     * The API stand-in for one test, whose log lines go to log: the app's core host points at it
     * and the launch agreement is accepted. After the test the user is signed out, the answers
     * still on their way arrive within the test, and the stand-in stops.
     */
    public static final class StandIn extends ExternalResource {
        /**
         * Server threads append to this list while the test thread reads its size and last entry,
         * so it needs a list that is safe to use from several threads.
         */
        public final List<String> log = new CopyOnWriteArrayList<>();
        public ApiServer server;

        @Override
        protected void before() throws Exception {
            // Port 0 lets the system pick a free port, which server.port() then reports.
            server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
            // Runs before the host is set, so no session stored by an earlier test is sent to the
            // new server.
            noSession();
            ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
            // Marks the launch agreement as shown, so the start skips the privacy screen.
            PrefUtils.displayAgreementWhenLaunch();
        }

        @Override
        protected void after() {
            // Logout comes first, so any requests it triggers still reach a server that is
            // running.
            UserManager.getInstance().logout();
            try {
                // A real pause lets answers arriving on worker threads post their callbacks, and
                // idle(100) then runs those callbacks before the server stops.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the runner can still see the interrupt.
                Thread.currentThread().interrupt();
            }
            idle(100);
            server.stop();
        }
    }

    /**
     * A new stand-in knows no session. The one an earlier test stored goes, with its time: that
     * time is on the earlier test's clock, and a later one reads as a session renewed meanwhile.
     * An auth that test left under way never answers, so it no longer holds back a new one.
     */
    public static void noSession() {
        // Both keys are removed in one edit, so the session id and its time go together.
        PrefUtils.getPref().remove2("session_id").remove2("session_id_time").applyChanges();
        SignedRequest.clearSessionId();
        // Resets a private static flag by reflection, because the flag lives on the class and
        // survives from test to test.
        ReflectionHelpers.setStaticField(AuthRetryListener.class, "RESTORING_AUTH", false);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due within
     * that time.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 20 s of the app's clock for done, and asserts it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms of real time for worker threads and moves the app clock by 100
        // ms, so 200 rounds give 20 s of app time and about 10 s of real time at most.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        // Checks once more after the loop, so a condition that never came true fails the test
        // here.
        assertTrue(done.getAsBoolean());
    }

    /** A user taps only what is on screen, and after the click throttle's interval. */
    public static void tap(View view) {
        // Moves the clock by a full second first, so two taps in a row are not swallowed as a
        // double click.
        idle(1000);
        assertTrue(view.isShown());
        // isShown only tells that the view and its parents are visible; a height above zero also
        // shows it was laid out.
        assertTrue(view.getHeight() > 0);
        view.performClick();
    }

    /** Opens a screen the way its caller asked for it: from the intent the caller started. */
    public static <T extends Activity> T opened(Activity caller, Class<T> type) {
        // Takes the next started intent off the shadow's queue, so each started screen can be
        // opened only once.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with the caller's intent, as the system would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The launcher's start, with consent given, to the home screen's my tab. As on a first start,
     * no config is stored, so the start takes the API stand-in's.
     */
    public static MainActivity myTab() throws InterruptedException {
        // Clears the stored config, so the start must fetch it from the server.
        PrefUtils.saveConfig(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentById(IdRes.container) instanceof HomeFragment);
        // Ten more seconds of app clock let the fallback run, so the bottom bar with the my tab is
        // shown before the tap.
        idle(10_000);
        tap(main.findViewById(IdRes.my));
        return main;
    }

    /** The SMS login page from the my tab's header, after it asked the stand-in for a code. */
    public static LoginActivity openLogin(Activity mine, List<String> log, String mobile) throws InterruptedException {
        tap(mine.findViewById(IdRes.cl_user_login));
        LoginActivity login = opened(mine, LoginActivity.class);
        ((CheckBox) login.findViewById(IdRes.login_agreement_checkbox)).setChecked(true);
        ((EditText) login.findViewById(IdRes.phone_edit)).setText(mobile);
        // Records the log size before the tap, so the wait below counts only a new line and not
        // one left from earlier.
        int sent = log.size();
        tap(login.findViewById(IdRes.send_by_sms));
        await(() -> log.size() > sent);
        return login;
    }

    /** The code the stand-in's SMS gateway last sent. */
    public static String sentCode(List<String> log) {
        // Reads only the last log line, so it must be called right after the send; for example
        // "[sms] to 13800000001: code 123456" gives "123456", the six digits at the end of the
        // line.
        Matcher matcher = Pattern.compile("\\[sms] to .*: \\D*(\\d{6})$").matcher(log.get(log.size() - 1));
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    /** Signs in from the my tab with the code sent to the number. */
    public static void signIn(Activity mine, List<String> log, String mobile) throws InterruptedException {
        LoginActivity login = openLogin(mine, log, mobile);
        ((EditText) login.findViewById(IdRes.verify_edit)).setText(sentCode(log));
        tap(login.findViewById(IdRes.login));
        // The login user appears once the server's answer has been handled, and the login screen
        // must then be finishing.
        await(() -> UserManager.getInstance().getLoginUser() != null);
        assertTrue(login.isFinishing());
    }
}
