/*
 * Tests minor mode's time limits and the flow that turns it on. The limits are checked by calling
 * `MinorModeManager.getCurrentLimitType` directly, while the test moves the stored open time and
 * the default time zone so that "now" falls in a chosen hour. The flow test goes from the my tab
 * through settings and the password screen, then checks the alarms, the rebuilt home screen, the
 * close screen the alarm receiver opens, and the settings row once minor mode is on. The default
 * time zone is JVM-wide, so it is saved with the test object and restored after each test.
 */
package com.netease.uurouter.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.netease.uurouter.AppStart.await;
import static com.netease.uurouter.AppStart.idle;
import static com.netease.uurouter.AppStart.myTab;
import static com.netease.uurouter.AppStart.opened;
import static com.netease.uurouter.AppStart.signIn;
import static com.netease.uurouter.AppStart.tap;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.uurouter.AppStart;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.activity.SettingActivity;
import com.netease.uurouter.minor.CloseMinorModeActivity.Limit.Scene;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.fragment.image.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class MinorModeTest {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved before any test changes the zone; `tearDown` puts it back.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    @Rule
    public final AppStart.StandIn api = new AppStart.StandIn();

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /** Moves the default time zone so that local time now falls in the given hour. */
    private static void atHour(int hour) {
        // The offset is the wanted hour minus the current UTC hour, wrapped into -12..14. For
        // example, at 20:00 UTC asking for 6 gives -14, below -12, so it becomes 10, and 20 + 10 =
        // 30 wraps to 6. At 01:00 UTC asking for 22 gives 21, above 14, so it becomes -3.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        if (offset > 14) {
            offset -= 24;
        } else if (offset < -12) {
            offset += 24;
        }
        // `%+d` always writes the sign, giving IDs such as GMT+9, GMT-3 or GMT+0.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    private static void openedAgo(long millis) {
        // Stores the open time as now minus `millis`, so the limit check sees that much time of
        // use.
        PrefUtils.getPref().putLong2("minor_mode_open_time", System.currentTimeMillis() - millis).applyChanges();
    }

    private static Scene limit(boolean force) {
        return MinorModeManager.getCurrentLimitType(force);
    }

    @Test
    public void limitsFollowAnHourOfUseAndTheNightRange() {
        atHour(12);
        UserInfo user = new UserInfo();
        user.id = "u1";
        UserManager.getInstance().saveLoginUser(user);
        // A signed-in user not in minor mode gets no limit, even when the check is forced.
        assertNull(limit(true));

        user.inMinorMode = true;
        PrefUtils.initMinorModeOpenTime();
        assertNull(limit(false));
        // The alarms' check forces the one-hour screen.
        assertEquals(Scene.ONE_HOUR, limit(true));
        // One second under an hour gives no limit, and one second over gives ONE_HOUR, so the
        // boundary is an hour of use.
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
        // Even the forced check reports TIME_RANGE at 06:00, so the night range wins over the
        // forced one-hour screen.
        assertEquals(Scene.TIME_RANGE, limit(true));
        atHour(7);
        assertNull(limit(false));
        atHour(21);
        assertNull(limit(false));
    }

    /**
     * From the my tab's settings: the password is set with two matching entries, the server takes
     * it, minor mode starts with both alarms set and the home screen is built again on the my tab;
     * the alarm's receiver then opens the close screen, which back can't leave, and the settings
     * row asks for the password to turn it off.
     */
    @Test
    public void settingsRowTurnsMinorModeOnWithTwoMatchingEntries() throws Exception {
        // Noon keeps the night range out of the flow.
        atHour(12);
        MainActivity main = myTab();
        signIn(main, api.log, "13800000011");
        // The current home fragment is kept so the test can tell when it has been replaced.
        Fragment home = main.getSupportFragmentManager().findFragmentById(IdRes.container);
        tap(main.findViewById(IdRes.setting));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        tap(settings.findViewById(IdRes.ll_minor_mode));
        OpenMinorModeActivity activity = opened(settings, OpenMinorModeActivity.class);
        tap(activity.findViewById(IdRes.button));
        idle(1000);
        // A three-digit entry leaves the button disabled; four digits are accepted.
        enter(activity, "123");
        assertFalse(activity.findViewById(IdRes.button).isEnabled());
        enter(activity, "1234");
        tap(activity.findViewById(IdRes.button));
        idle(1000);
        TextView title = activity.findViewById(IdRes.title);
        assertEquals(activity.getString(R.string.confirm_password), title.getText().toString());
        // A confirmation that differs shows the mismatch toast, and minor mode stays off.
        enter(activity, "4321");
        tap(activity.findViewById(IdRes.button));
        assertEquals(activity.getString(R.string.password_inconsistent), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(MinorModeManager.isInMinorMode());
        enter(activity, "1234");
        tap(activity.findViewById(IdRes.button));
        // The matching entry goes to the server, so the test waits for minor mode to turn on.
        await(MinorModeManager::isInMinorMode);

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Two alarms are set: the first fires one hour after the stored open time, and the second
        // repeats daily.
        assertEquals(2, scheduled.size());
        assertEquals(PrefUtils.getMinorModeOpenTime() + HOUR, scheduled.get(0).getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(1).getIntervalMs());
        // The home fragment is replaced, and the new one is a HomeFragment whose static
        // `currentTab` is 2.
        await(() -> main.getSupportFragmentManager().findFragmentById(IdRes.container) != home);
        assertTrue(main.getSupportFragmentManager().findFragmentById(IdRes.container) instanceof HomeFragment);
        assertEquals(2, HomeFragment.currentTab);

        // The receivers are the manifest's, as the alarms name them.
        Intent alarm = new Intent(context, MinorModeManager.MinorModeOneHourLimitReceiver.class);
        // Exactly one manifest receiver matches the receiver intent the alarm uses.
        assertEquals(1, context.getPackageManager().queryBroadcastReceivers(alarm, 0).size());
        // Calling `onReceive` directly starts the close screen from the application with the
        // ONE_HOUR scene.
        new MinorModeManager.MinorModeOneHourLimitReceiver().onReceive(context, alarm);
        Intent close = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloseMinorModeActivity.class.getName(), close.getComponent().getClassName());
        assertEquals(Scene.ONE_HOUR, close.getSerializableExtra("scene"));
        ActivityController<CloseMinorModeActivity> controller = Robolectric.buildActivity(CloseMinorModeActivity.class, close).setup();
        CloseMinorModeActivity screen = controller.get();
        TextView summary = screen.findViewById(IdRes.summary);
        assertEquals(screen.getString(R.string.minor_mode_limit_one_hour), summary.getText().toString());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        // The screen is taken through the rest of its lifecycle before the test goes back to the
        // my tab.
        controller.pause().stop().destroy();

        // In minor mode the row asks for the password to turn it off, and back just closes it.
        tap(main.findViewById(IdRes.setting));
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        tap(settings.findViewById(IdRes.ll_minor_mode));
        // With minor mode on, the row opens the close screen with `cancelable` set to true.
        Intent off = shadowOf(settings).getNextStartedActivity();
        assertEquals(CloseMinorModeActivity.class.getName(), off.getComponent().getClassName());
        assertTrue(off.getBooleanExtra("cancelable", false));
    }

    private static void enter(OpenMinorModeActivity activity, String text) {
        // Only the text is set, with no key events; the button state checked afterwards follows
        // from the text alone.
        EditText input = activity.findViewById(IdRes.edit_text);
        input.setText(text);
    }
}
