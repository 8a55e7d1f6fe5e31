package com.netease.uurouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.uurouter.R;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;
import app.base.ApiEndpoints;
import login.LoginCallback;

/**
 * The account screens against the API stand-in: SMS login, its error paths, the one-tap fallback,
 * profile updates and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final List<String> log = new CopyOnWriteArrayList<>();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
        // The launch agreement was accepted, so requests carry the device headers.
        PrefUtils.displayAgreementWhenLaunch();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks after the click throttle's interval, as the clock of a fresh test starts near zero. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private String sentCode() {
        Matcher matcher = Pattern.compile("\\[sms] to .*: \\D*(\\d{6})$").matcher(log.get(log.size() - 1));
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    private LoginActivity openLogin(String mobile) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.login_agreement_checkbox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.phone_edit)).setText(mobile);
        click(activity.findViewById(R.id.send_by_sms));
        await(() -> log.stream().anyMatch(l -> l.startsWith("[sms]")));
        return activity;
    }

    private void submit(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.verify_edit)).setText(code);
        click(activity.findViewById(R.id.login));
    }

    private UserInfo signIn(String mobile) throws InterruptedException {
        LoginActivity activity = openLogin(mobile);
        submit(activity, sentCode());
        await(() -> UserManager.getInstance().getLoginUser() != null);
        assertTrue(activity.isFinishing());
        return UserManager.getInstance().getLoginUser();
    }

    @Test
    public void smsLoginThroughTheScreenThenLogout() throws Exception {
        UserInfo user = signIn("13800000001");
        assertEquals("13800000001", user.mobile);

        UserManager.getInstance().logout();
        assertNull(UserManager.getInstance().getLoginUser());
    }

    @Test
    public void emptyOrWrongCodeKeepsTheScreenWithoutUser() throws Exception {
        LoginActivity activity = openLogin("13800000002");
        assertFalse(activity.findViewById(R.id.login).isEnabled());

        submit(activity, "000000".equals(sentCode()) ? "111111" : "000000");
        await(() -> activity.findViewById(R.id.login).isEnabled());
        assertNull(UserManager.getInstance().getLoginUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginFallsBackToSmsWithoutOneTap() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserManager.getInstance().login(host, (LoginCallback) null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // After three failed one-tap attempts the one-tap screen hands over to SMS login.
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        ((CheckBox) quick.findViewById(R.id.agree)).setChecked(true);
        for (int i = 0; i < 3; i++) {
            click(quick.findViewById(R.id.login));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(quick.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameUpdateReachesTheStoredUser() throws Exception {
        signIn("13800000003");
        EditNicknameActivity activity = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.nickname)).setText("新昵称");
        click(activity.findViewById(R.id.change_nickname));
        await(activity::isFinishing);
        assertEquals("新昵称", UserManager.getInstance().getLoginUser().nickname);
        assertNotNull(UserManager.getInstance().getLoginUser().id);
    }

    @Test
    public void phoneChangeVerifiesTheOldNumberThenBindsTheNew() throws Exception {
        signIn("13800000004");
        EditPhoneActivity activity = Robolectric.buildActivity(EditPhoneActivity.class).setup().get();
        int sent = log.size();
        click(activity.findViewById(R.id.send_by_sms));
        await(() -> log.size() > sent);
        ((EditText) activity.findViewById(R.id.verify_edit)).setText(sentCode());
        click(activity.findViewById(R.id.change_phone_number));
        await(() -> activity.editable);

        int sentNew = log.size();
        ((EditText) activity.findViewById(R.id.my_phone_number)).setText("13800000005");
        click(activity.findViewById(R.id.send_by_sms));
        await(() -> log.size() > sentNew);
        ((EditText) activity.findViewById(R.id.verify_edit)).setText(sentCode());
        click(activity.findViewById(R.id.change_phone_number));
        await(activity::isFinishing);
        assertEquals("13800000005", UserManager.getInstance().getLoginUser().mobile);
    }
}
