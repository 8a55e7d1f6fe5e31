/*
 * Serves as the common base for the app's activities: it holds phones to portrait while letting
 * large screens rotate, and on API 26 lets subclasses that report a fixed orientation skip
 * orientation requests. While an activity is started, an inner subscriber receives bus events and
 * turns them into upgrade-failure, account, membership and renewal dialogs. One static countdown
 * timer, shared by all instances, raises the renewal warning when the logged-in user's VIP time
 * runs out. In the background the warning becomes a notification, and a static flag replays it on
 * the next resume of any subclass; each resume also reconciles push settings and checks minor-mode
 * limits.
 */
package app.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import analytics.AnalyticsReporter;

import com.netease.uurouter.ColorRes;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.MipmapRes;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.AppUpdateActivity;
import com.netease.uurouter.activity.NotificationActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.FirmwareUpgradeDialog;
import com.netease.uurouter.dialog.GorgeousDialog;
import com.netease.uurouter.dialog.UUAlertDialog;
import com.netease.uurouter.minor.CloseMinorModeActivity;
import com.netease.uurouter.minor.CloseMinorModeActivity.Limit.Scene;
import com.netease.uurouter.minor.MinorModeManager;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.VipInfo;
import com.netease.uurouter.utils.AccLimitChecker;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.PushUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.vpn.BoostManager;
import com.netease.uurouter.widget.UUToast;

import com.ps.framework.view.ThrottledClickListener;

import com.netease.uurouter.event.AppUpdateEvent;
import com.netease.uurouter.event.GlobalMessageEvent;
import com.netease.uurouter.event.RenewalDialogEvent;
import com.netease.uurouter.event.VipCountDownEvent;

import java.lang.reflect.Field;

import login.LoginCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.AppActivity;

import vip.VipPurchaseLauncher;

public abstract class BaseActivity extends AppActivity {
    /**
     * Static so that whichever subclass resumes next replays the renewal warning; set only in the
     * notification branch of showRenewalWarning and cleared in onResume.
     */
    private static boolean renewalNotificationPending;
    /**
     * One timer for the whole process; scheduleVipExpiryTimer cancels the previous one before
     * deciding whether to start another, so later events replace timers rather than stacking them.
     */
    private static CountDownTimer vipCountDownTimer;
    /**
     * Assigned outside this class; onDestroy dismisses it if set.
     */
    public FirmwareUpgradeDialog firmwareUpgradeDialog;
    /**
     * Subclasses turn this off through setMinorModeCheckEnabled to skip checkMinorMode on resume.
     */
    private boolean minorModeCheckEnabled = true;
    /**
     * Kept as one instance so that onStart registers and onStop unregisters the same object; bus
     * events reach it only between those two calls.
     */
    private final Object eventSubscriber = new EventSubscriber();

    // Public, so the event bus may call it on any VM, not only on Android.
    public final class EventSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAppUpgradeFailedResult(final AppUpdateEvent appUpdateResult) {
            showUpgradeFailedDialog(appUpdateResult);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGlobalMessageResult(final GlobalMessageEvent globalMessageResult) {
            showGlobalMessageDialog(globalMessageResult);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRenewalDialogEvent(final RenewalDialogEvent event) {
            showRenewalWarning();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVipCountDownTimerEvent(final VipCountDownEvent vipCountDownTimerResult) {
            scheduleVipExpiryTimer(vipCountDownTimerResult);
        }
    }

    /**
     * Large and extra-large layouts get an unspecified orientation and smaller ones are held to
     * portrait; on API 26 with isOrientationFixed true, the setRequestedOrientation override drops
     * both calls.
     */
    private void updateScreenOrientation() {
        if (isLargeScreen()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // On API 26, clears the fixed orientation in the activity info via reflection.
    private void applyOrientationWorkaround() {
        // Called before super.onCreate so the cleared orientation is in place before the base
        // class sets up the activity; any reflection failure is ignored and creation continues.
        if (isOrientationFixed() && Build.VERSION.SDK_INT == 26) {
            try {
                final Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ((ActivityInfo) field.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                field.setAccessible(false);
            } catch (Exception ex) {
            }
        }
    }

    private void showUpgradeFailedDialog(final AppUpdateEvent event) {
        // Every started BaseActivity receives this event, so only the top activity shows the
        // dialog instead of one dialog per instance.
        if (UUApplication.getInstance().getTopActivity() != this) {
            return;
        }

        final UUAlertDialog dialog = new UUAlertDialog(this.getActivity());
        dialog.setNeutralButton(StringResources.redownload, new ThrottledClickListener() {
            @Override
            protected void onViewClick(final View v) {
                // When the dialog sits over the update screen itself, that screen is finished
                // before a fresh one is started for the same update.
                if (getActivity() instanceof AppUpdateActivity) {
                    BaseActivity.this.finish();
                }
                AppUpdateActivity.start(getActivity(), event.update);
            }
        });
        // A forced update gets no cancel button and cannot be dismissed by back or an outside
        // touch, so the user is left with redownload.
        if (event.update.forceUpdate) {
            dialog.appendText(StringResources.app_force_upgrade_failed_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.appendText(StringResources.app_normal_upgrade_failed_dialog);
            dialog.setNegativeButton(StringResources.cancel, null);
        }
        dialog.show();
    }

    private void scheduleVipExpiryTimer(final VipCountDownEvent vipCountDownTimerResult) {
        // Cancelling first means a stop event (start false), a lost membership or an unavailable
        // VIP still clears the running timer.
        if (vipCountDownTimer != null) {
            vipCountDownTimer.cancel();
        }
        if (!PrefUtils.membership()) {
            return;
        }

        final UserInfo loginUser = UserManager.getInstance().getLoginUser();
        if (!vipCountDownTimerResult.start || loginUser == null) {
            return;
        }

        if (loginUser.vipInfo == null || !loginUser.vipInfo.isVipAvailable()) {
            return;
        }

        // Counts down the remaining VIP time as milliseconds, e.g. remains 90000 finishes after 90
        // seconds, and the one-second ticks do nothing. On finish the stored user is saved with
        // zero remaining time and the renewal warning is raised.
        vipCountDownTimer = new CountDownTimer(loginUser.vipInfo.remains, 1000L) {
            @Override
            public void onFinish() {
                loginUser.vipInfo.remains = 0L;
                UserManager.getInstance().saveLoginUser(loginUser);
                showRenewalWarning();
            }

            @Override
            public void onTick(final long n) {
            }
        }.start();
    }

    private void showGlobalMessageDialog(final GlobalMessageEvent event) {
        // Types 2 and 3 offer a new login with empty callbacks, 4 and 5 open the membership
        // purchase, 6 shows a toast, and any other type does nothing.
        switch (event.type) {
            case 2: {
                final String text = this.getString(StringResources.account_revoked_message);
                new UUAlertDialog(this.getActivity())
                        .setMessage(text)
                        .setNeutralButton(StringResources.login_again, new ThrottledClickListener() {
                            @Override
                            protected void onViewClick(final View view) {
                                UserManager.getInstance().login(getActivity(), new LoginCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onLoginSuccess(final UserInfo userInfo) {
                                    }
                                });
                            }
                        })
                        .setNegativeButton(StringResources.cancel, null)
                        .show();
                break;
            }
            case 3: {
                final String text2 = this.getString(StringResources.login_required_message);
                new UUAlertDialog(this.getActivity()).setMessage(text2).setNeutralButton(StringResources.login_again, new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(final View view) {
                        UserManager.getInstance().login(getActivity(), new LoginCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onLoginSuccess(final UserInfo userInfo) {
                            }
                        });
                    }
                }).setNegativeButton(StringResources.cancel, null).show();
                break;
            }
            case 4: {
                final String text3 = this.getString(StringResources.vip_required_please_recharge_message);
                new UUAlertDialog(this.getActivity())
                        .setMessage(text3)
                        .setNeutralButton(StringResources.join_now, new ThrottledClickListener() {
                            @Override
                            protected void onViewClick(final View view) {
                                VipPurchaseLauncher.launch(view.getContext(), null);
                            }
                        })
                        .setNegativeButton(StringResources.not_join_now, null).show();
                break;
            }
            case 5: {
                final String text4 = this.getString(StringResources.join_member_hint);
                new UUAlertDialog(this.getActivity())
                        .setMessage(text4)
                        .setNeutralButton(StringResources.join_now, new ThrottledClickListener() {
                            @Override
                            protected void onViewClick(final View view) {
                                VipPurchaseLauncher.launch(view.getContext(), null);
                            }
                        })
                        .setNegativeButton(StringResources.not_join_now, null).show();
                break;
            }
            case 6: {
                UUToast.display(this, StringResources.boost_error_reboot);
                break;
            }
        }
    }

    private void showRenewalWarning() {
        if (!PrefUtils.membership()) {
            return;
        }

        final UserInfo loginUser = UserManager.getInstance().getLoginUser();
        // While the renew-warning preference is set, this returns early, so the dialog path shows
        // at most one warning as long as it stays set.
        if (loginUser == null || loginUser.vipInfo == null || PrefUtils.isRenewWarningDisplayed()) {
            return;
        }

        final int renewal_try_desc;
        final int buy_it;
        // Level 99 uses renewal_try_desc with buy_it; every other level uses renewal_desc with
        // renewal_it, for both the dialog and the notification.
        if (loginUser.vipInfo.vip == 99) {
            renewal_try_desc = StringResources.renewal_try_desc;
            buy_it = StringResources.buy_it;
        } else {
            renewal_try_desc = StringResources.renewal_desc;
            buy_it = StringResources.renewal_it;
        }

        final Activity topActivity = UUApplication.getInstance().getTopActivity();
        // The dialog needs a live foreground activity. The preference is set only here, so the
        // notification branch leaves it unset and the warning can still appear on a later resume.
        if (UUApplication.getInstance().isInForeground() && topActivity != null && !topActivity.isFinishing()) {
            PrefUtils.setRenewWarningDisplayed(true);
            new GorgeousDialog(topActivity).setMessage(renewal_try_desc).setButton(buy_it, false, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                VipPurchaseLauncher.launch(topActivity, null);
            }).show();
            return;
        }

        // Not in the foreground: post a notification and show the dialog on the next resume.
        renewalNotificationPending = true;
        NotificationManagerCompat from = NotificationManagerCompat.from(this);
        // Posted on the "vip" channel, with the same text as content and as expanded style.
        NotificationCompat.Builder build = new NotificationCompat.Builder(this, "vip").setContentTitle(this.getString(StringResources.expire_warning)).setSmallIcon(DrawableIds.ic_notify_small).setLargeIcon(BitmapFactory.decodeResource(this.getResources(), MipmapRes.ic_launcher)).setColor(ContextCompat.getColor(this, ColorRes.colorAccent)).setContentText(this.getString(renewal_try_desc)).setPriority(1).setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(this.getString(renewal_try_desc))).setWhen(System.currentTimeMillis()).setShowWhen(true);
        final Intent intent = new Intent(this, NotificationActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(268435456);
        intent.putExtra("type", "VIP");
        // The PendingIntent flag depends on whether the SDK is 31 or newer. Tapping opens
        // NotificationActivity with type VIP, and reusing the same id replaces any earlier renewal
        // notification.
        build.setContentIntent(PendingIntent.getActivity(this, 0, intent, (Build.VERSION.SDK_INT >= 31) ? 67108864 : 134217728));
        from.notify(IdRes.vip_notification, build.build());
    }

    /**
     * Subclasses return true to pin orientation on API 26, which turns on both the reflection step
     * in onCreate and the dropped setRequestedOrientation calls.
     */
    protected boolean isOrientationFixed() {
        return false;
    }

    protected void setMinorModeCheckEnabled(boolean enabled) {
        minorModeCheckEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // On every touch, passes whether the lowest flag bit is set to
        // AcceleratorState.setRunning, then dispatches normally.
        AcceleratorState.setRunning((motionEvent.getFlags() & 0x1) != 0x0);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void refreshUserInfoIfAgreed() {
        // User info is refreshed only after the launch agreement has been shown.
        if (PrefUtils.haveDisplayedAgreementWhenLaunch()) {
            UserManager.getInstance().updateInfo();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result also goes to BoostManager after the normal handling.
        BoostManager.getInstance().onActivityResultHandled(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A changed screen layout size can flip the activity between portrait and unspecified.
        this.updateScreenOrientation();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        applyOrientationWorkaround();
        super.onCreate(bundle);
        this.updateScreenOrientation();
    }

    @Override
    protected void onDestroy() {
        // Dismissal failures are only printed, so destruction still removes the activity from
        // AppManager and calls super.
        try {
            if (firmwareUpgradeDialog != null) {
                firmwareUpgradeDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With push allowed, push is switched on when all-push is enabled, isUniPushEnabled is
        // false, notifications are permitted and minor mode is off. Otherwise, if notifications
        // are blocked, all-push is recorded as disabled. Example: all-push on, minor mode active
        // and notifications allowed changes nothing.
        if (PrefUtils.enablePush()) {
            if (PrefUtils.isAllPushEnabled() && !PrefUtils.isUniPushEnabled() && PushUtils.isNotificationEnabled(this.getActivity()) && !MinorModeManager.isInMinorMode()) {
                PushUtils.switchPush(this.getActivity(), true);
            } else if (!PushUtils.isNotificationEnabled(this.getActivity())) {
                PrefUtils.setAllPushEnabled(false);
            }
        }
        // Cleared before the call so the warning replays once; showRenewalWarning sets it again if
        // the app is still not in the foreground.
        if (renewalNotificationPending) {
            renewalNotificationPending = false;
            showRenewalWarning();
        }
        AccLimitChecker.getInstance().checkAccLimitStatus();
        if (minorModeCheckEnabled) {
            checkMinorMode();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registration errors are swallowed, e.g. the exception the bus throws when the
            // subscriber is already registered.
            EventBus.getDefault().register(this.eventSubscriber);
        } catch (final RuntimeException ignored) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Mirrors onStart; failures are ignored.
            EventBus.getDefault().unregister(this.eventSubscriber);
        } catch (final RuntimeException ex) {
        }
    }

    @Override
    public void setRequestedOrientation(final int n) {
        // On API 26 with a fixed orientation, every request is dropped, including those from
        // updateScreenOrientation.
        if (this.isOrientationFixed() && Build.VERSION.SDK_INT == 26) {
            return;
        }
        super.setRequestedOrientation(n);
    }


    protected void checkMinorMode() {
        // A null scene means no limit applies. ONE_HOUR and TIME_RANGE report page codes 2 and 4,
        // and other scenes open the close-minor-mode screen without a report.
        final Scene type = MinorModeManager.getCurrentLimitType(false);
        if (type == null) {
            return;
        }

        if (type == Scene.ONE_HOUR) {
            AnalyticsReporter.getInstance().reportMinorModePage(2);
        } else if (type == Scene.TIME_RANGE) {
            AnalyticsReporter.getInstance().reportMinorModePage(4);
        }

        CloseMinorModeActivity.start(this, type, false);
    }

    public boolean isLargeScreen() {
        // Example: a normal layout (2) is below large (3) and returns false; large and xlarge
        // return true.
        return (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
