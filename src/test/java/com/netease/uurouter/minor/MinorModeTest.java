package com.netease.uurouter.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.SettingActivity;
import com.netease.uurouter.minor.CloseMinorModeActivity.Limit.Scene;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;

import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import app.network.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MinorModeTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone timeZone = TimeZone.getDefault();
    private UserInfo user;

    @Before
    public void setUp() {
        // Reports go nowhere: every request fails as if offline.
        RequestManager.getInstance(context).setup(() -> new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException {
                throw new IOException("offline");
            }
        });
        user = new UserInfo();
        user.id = "u1";
        UserManager.getInstance().saveLoginUser(user);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        UserManager.getInstance().logout();
    }

    /** Moves the default time zone so that local time now falls in the given hour. */
    private static void atHour(int hour) {
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        if (offset > 14) {
            offset -= 24;
        } else if (offset < -12) {
            offset += 24;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    private static void openedAgo(long millis) {
        PrefUtils.getPref().putLong2("minor_mode_open_time", System.currentTimeMillis() - millis).applyChanges();
    }

    private static Scene limit(boolean force) {
        return MinorModeManager.getCurrentLimitType(force);
    }

    @Test
    public void limitsFollowAnHourOfUseAndTheNightRange() {
        atHour(12);
        assertNull(limit(true));

        assertTrue(MinorModeManager.enableMinorMode());
        assertTrue(user.inMinorMode);
        assertNull(limit(false));
        // The alarms' check forces the one-hour screen.
        assertEquals(Scene.ONE_HOUR, limit(true));
        openedAgo(HOUR - 1000);
        assertNull(limit(false));
        openedAgo(HOUR + 1000);
        assertEquals(Scene.ONE_HOUR, limit(false));
        PrefUtils.resetMinorModeOpenTime();
        assertNull(limit(false));

        // From 22:00 to 06:59 the night range applies whatever the time of use.
        openedAgo(0);
        atHour(22);
        assertEquals(Scene.TIME_RANGE, limit(false));
        atHour(6);
        assertEquals(Scene.TIME_RANGE, limit(true));
        atHour(7);
        assertNull(limit(false));
        atHour(21);
        assertNull(limit(false));
    }

    @Test
    public void enablingSetsBothAlarmsWhoseReceiversOpenTheCloseScreen() {
        atHour(12);
        MinorModeManager.enableMinorMode();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(PrefUtils.getMinorModeOpenTime() + HOUR, scheduled.get(0).getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(1).getIntervalMs());

        // The receivers are the manifest's, as the alarms name them.
        Intent alarm = new Intent(context, MinorModeManager.MinorModeOneHourLimitReceiver.class);
        assertEquals(1, context.getPackageManager().queryBroadcastReceivers(alarm, 0).size());
        new MinorModeManager.MinorModeOneHourLimitReceiver().onReceive(context, alarm);
        Intent close = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloseMinorModeActivity.class.getName(), close.getComponent().getClassName());
        assertEquals(Scene.ONE_HOUR, close.getSerializableExtra("scene"));

        // A limit's close screen can't be left by back: back leaves the app.
        ActivityController<CloseMinorModeActivity> controller = Robolectric.buildActivity(CloseMinorModeActivity.class, close).setup();
        CloseMinorModeActivity screen = controller.get();
        TextView summary = screen.findViewById(IdRes.summary);
        assertEquals(screen.getString(R.string.minor_mode_limit_one_hour), summary.getText().toString());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsRowOpensTheSwitchOrTheCloseScreenAndSettingNeedsTwoMatchingEntries() {
        atHour(12);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(IdRes.ll_minor_mode).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(OpenMinorModeActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<OpenMinorModeActivity> openController = Robolectric.buildActivity(OpenMinorModeActivity.class, open).setup();
        OpenMinorModeActivity activity = openController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(IdRes.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        enter(activity, "123");
        assertFalse(activity.findViewById(IdRes.button).isEnabled());
        enter(activity, "1234");
        activity.findViewById(IdRes.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView title = activity.findViewById(IdRes.title);
        assertEquals(activity.getString(R.string.confirm_password), title.getText().toString());
        enter(activity, "4321");
        activity.findViewById(IdRes.button).performClick();
        assertEquals(activity.getString(R.string.password_inconsistent), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(user.inMinorMode);

        // In minor mode the row asks for the password to turn it off, and back just closes it.
        user.inMinorMode = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(IdRes.ll_minor_mode).performClick();
        Intent close = shadowOf(settings).getNextStartedActivity();
        assertEquals(CloseMinorModeActivity.class.getName(), close.getComponent().getClassName());
        assertTrue(close.getBooleanExtra("cancelable", false));
        user.inMinorMode = false;
        // Stopped screens leave the event bus.
        openController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    private static void enter(OpenMinorModeActivity activity, String text) {
        EditText input = activity.findViewById(IdRes.edit_text);
        input.setText(text);
    }
}
