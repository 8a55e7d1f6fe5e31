/*
 * Records screen, lock, app-foreground and boost states with timestamps while the app runs, then
 * on a later call to savedAppExitEvent reads the platform's exit record for the app's main
 * process. It reports the exit reason together with how long each recorded state had lasted, and
 * decides whether a keep-alive guide should show. The recorder methods write "value_millis"
 * strings that getBooleanState and getBoostState split back apart, and getDuration turns each
 * stored start time into seconds before the exit. Every run of savedAppExitEvent that passes the
 * version check ends by clearing all four keys, so states recorded afterwards belong to the next
 * process lifetime.
 */
package com.netease.uurouter.utils;

import android.annotation.SuppressLint;
import android.app.ApplicationExitInfo;
import android.content.Context;

import androidx.annotation.Nullable;

import analytics.AnalyticsReporter;

import com.netease.uurouter.utils.VersionUtils;

import kotlin.Pair;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import kotlin.text.StringsKt;

/**
 * 获取App被杀后的退出原因（ApplicationExitInfo）
 * 并上报Analytics
 */
public final class AppExitReasonUtils {

    /**
     * Shared instance; the constructor is private, so callers go through this field, while the
     * boost recorders are static and need no instance.
     */
    public static final AppExitReasonUtils INSTANCE = new AppExitReasonUtils();

    private static final String SCREEN_STATE_TIME = "screen_state_time";
    private static final String SCREEN_LOCKED = "screen_locked";
    private static final String APP_STATE_TIME = "app_state_time";
    private static final String BOOST_STATE_TIME = "boost_state_time";

    /**
     * Static flag set only by savedAppExitEvent and read through getShowKeepAliveGuide; it stays
     * false when no matching exit record is found or the lookup throws.
     */
    private static boolean showKeepAliveGuide;

    private AppExitReasonUtils() {}

    public final void savedAppExitEvent(Context context) {
        if (!VersionUtils.isAtLeastR()) {
            // 系统不支持ApplicationExitInfo
            showKeepAliveGuide = true;
            return;
        }

        try {
            // A null package with zero pid and zero count asks for every stored record of this
            // app's own package. The platform returns them newest first, so the loop below takes
            // the latest exit of the main process.
            List<ApplicationExitInfo> aeis = ContextUtilsKt.getActivityManager().getHistoricalProcessExitReasons(null, 0, 0);
            if (!aeis.isEmpty()) {
                String pkgName = context.getPackageName();
                @Nullable
                ApplicationExitInfo ai = null;
                for (ApplicationExitInfo a : aeis) {
                    if (Objects.equals(a.getProcessName(), pkgName)) {
                        ai = a;
                        break;
                    }
                }
                // No record for the main process means nothing is reported, but the finally block
                // still clears the stored states.
                if (ai == null) {
                    return;
                }

                final int reason = ai.getReason();
                // A missing description becomes "", so extractSubReason and the contains-checks
                // always get a string.
                final String description = Optional.ofNullable(ai.getDescription()).orElse("");
                final long timestamp = ai.getTimestamp();
                final boolean screenLocked = PrefUtils.getPref().getBoolean(SCREEN_LOCKED, false);
                final Pair<Boolean, Long> screenStateTime = getBooleanState(SCREEN_STATE_TIME);
                final Pair<Boolean, Long> appStateTime = getBooleanState(APP_STATE_TIME);
                // Null when no boost is stored, because the default "" splits into a single part;
                // a malformed time makes parseLong throw, and the outer catch then skips the whole
                // report.
                final Pair<String, Long> boostStateTime = getBoostState();

                // boostDuration stays the main-process figure and alone drives the guide decision;
                // recordedBoostDuration starts equal to it and may be replaced below.
                int boostDuration = getDuration(timestamp, boostStateTime != null ? boostStateTime.getSecond() : 0);
                int recordedBoostDuration = boostDuration;
                boolean isWelroTix = Objects.equals(boostStateTime != null ? boostStateTime.getFirst() : null, "welrotix");
                if (isWelroTix) {
                    // 加速类型为uubar时，以:usb进程的退出时间计算加速时长
                    final String uuProcessName = context.getPackageName() + ":usb";
                    @Nullable
                    ApplicationExitInfo uuAi = null;
                    for (ApplicationExitInfo a : aeis) {
                        if (Objects.equals(a.getProcessName(), uuProcessName)) {
                            uuAi = a;
                            break;
                        }
                    }
                    if (uuAi != null) {
                        // boostStateTime is non-null here because isWelroTix required its type to
                        // equal "welrotix". Without a :usb exit record, the main-process duration
                        // stays.
                        recordedBoostDuration = getDuration(uuAi.getTimestamp(), boostStateTime.getSecond());
                    }
                }

                PowerPolicyChecker checker = PowerPolicyChecker.INSTANCE;
                final boolean ignoreBatteryOptimize = checker.isIgnoringBatteryOptimizations(context);

                // boost_duration repeats boostDuration's computation, while
                // boost_duration_recorded carries the possibly :usb-based value. Missing states
                // fall back to foreground and screen-on as true, and a zero base time, which
                // getDuration turns into 0.
                AnalyticsReporter.getInstance()
                        .reportLastExitReason(
                                new Pair<>("reason", reason),
                                new Pair<>("reason_str", getReasonStr(reason)),
                                new Pair<>("sub_reason_str", extractSubReason(description)),
                                new Pair<>("reason_desc", description),
                                new Pair<>("app_state_foreground", appStateTime != null ? appStateTime.getFirst() : true),
                                new Pair<>("app_state_duration", getDuration(timestamp, appStateTime != null ? appStateTime.getSecond() : 0)),
                                new Pair<>("boost_type", boostStateTime != null ? boostStateTime.getFirst() : ""),
                                new Pair<>("boost_duration", getDuration(timestamp, boostStateTime != null ? boostStateTime.getSecond() : 0)),
                                new Pair<>("boost_duration_recorded", recordedBoostDuration),
                                new Pair<>("screen_locked", screenLocked),
                                new Pair<>("screen_state_on", screenStateTime != null ? screenStateTime.getFirst() : true),
                                new Pair<>("screen_state_duration", getDuration(timestamp, screenStateTime != null ? screenStateTime.getSecond() : 0)),
                                new Pair<>("ignore_battery_optimize", ignoreBatteryOptimize)
                        );

                // 未忽略电池优化、加速期间被杀且疑似被系统策略杀死时，显示保活引导
                showKeepAliveGuide = !ignoreBatteryOptimize && boostDuration > 0 && isBrandStopAppStrategy(reason, description);

            }

        } catch (Exception e) {
            // Any failure, including a malformed stored number, skips the report and leaves
            // showKeepAliveGuide as it was.
            e.printStackTrace();
        } finally {
            // 调用完记得立即重置状态
            reset();
        }
    }

    /**
     * Returns the text between the leading '[' and the first ']': "[abc] killed" gives "abc".
     * Empty brackets, a missing ']', an empty description or one not starting with '[' all give
     * "UNKNOWN".
     */
    private String extractSubReason(String description) {
        if (description != null && description.length() != 0) {
            String s = description;
            if (s.startsWith("[")) {
                int start = s.indexOf('[') + 1;
                int end = s.indexOf(']');
                if (end != -1 && start < end) {
                    String substring = s.substring(start, end);
                    return substring;
                }
                return "UNKNOWN";
            }
        }
        return "UNKNOWN";
    }

    public final boolean getShowKeepAliveGuide() {
        return showKeepAliveGuide;
    }

    /**
     * Maps platform reason codes to their constant names for the report; any code not listed here
     * becomes "REASON_UNKNOWN".
     */
    private String getReasonStr(int reason) {
        switch (reason) {
            case ApplicationExitInfo.REASON_EXIT_SELF: return "REASON_EXIT_SELF";
            case ApplicationExitInfo.REASON_SIGNALED: return "REASON_SIGNALED";
            case ApplicationExitInfo.REASON_LOW_MEMORY: return "REASON_LOW_MEMORY";
            case ApplicationExitInfo.REASON_CRASH: return "REASON_CRASH";
            case ApplicationExitInfo.REASON_CRASH_NATIVE: return "REASON_CRASH_NATIVE";
            case ApplicationExitInfo.REASON_ANR: return "REASON_ANR";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE: return "REASON_INITIALIZATION_FAILURE";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE: return "REASON_PERMISSION_CHANGE";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE: return "REASON_EXCESSIVE_RESOURCE_USAGE";
            case ApplicationExitInfo.REASON_USER_REQUESTED: return "REASON_USER_REQUESTED";
            case ApplicationExitInfo.REASON_USER_STOPPED: return "REASON_USER_STOPPED";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED: return "REASON_DEPENDENCY_DIED";
            case ApplicationExitInfo.REASON_OTHER: return "REASON_OTHER";
            case ApplicationExitInfo.REASON_FREEZER: return "REASON_FREEZER";
            case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE: return "REASON_PACKAGE_STATE_CHANGE";
            case ApplicationExitInfo.REASON_PACKAGE_UPDATED: return "REASON_PACKAGE_UPDATED";
            default: return "REASON_UNKNOWN";
        }
    }

    /** 根据退出原因和描述判断是否疑似被系统策略杀死（非正式版也包括崩溃） */
    @SuppressLint("NewApi")
    private boolean isBrandStopAppStrategy(int reason, @Nullable String description) {
        // True for the three listed reasons outright, for signal or other-reason exits whose
        // description holds the given markers, for any description containing "o-kill", and for
        // crashes when UUUtils.isRelease() is false. Since && binds tighter than ||, each marker
        // check applies only to its own reason.
        List<Integer> reasons = Arrays.asList(
                ApplicationExitInfo.REASON_LOW_MEMORY
                , ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE
                , ApplicationExitInfo.REASON_FREEZER
        );
        return reasons.contains(reason)
                || reason == ApplicationExitInfo.REASON_SIGNALED && description != null && description.contains("iAware")
                || reason == ApplicationExitInfo.REASON_OTHER && description != null && description.contains("o-stop")
                || description != null && description.contains("o-kill")
                || (reason == ApplicationExitInfo.REASON_CRASH || reason == ApplicationExitInfo.REASON_CRASH_NATIVE) && !UUUtils.isRelease();
    }

    /**
     * Turning the screen off also records it as locked; turning it on leaves the lock flag alone,
     * so an unlock has to be recorded separately through recordScreenLock(false).
     */
    public final void recordScreenState(boolean on) {
        recordBooleanState(SCREEN_STATE_TIME, on);
        if (!on) {
            recordScreenLock(true);
        }
    }

    public final void recordScreenLock(boolean lock) {
        PrefUtils.getPref().putBoolean(SCREEN_LOCKED, lock);
    }

    public final void recordAppState(boolean foreground) {
        recordBooleanState(APP_STATE_TIME, foreground);
    }

    private void recordBooleanState(String key, boolean foreground) {
        // Stored as, for example, "true_5000"; getBooleanState splits on "_" to recover the flag
        // and the millisecond time.
        String value = foreground + "_" + System.currentTimeMillis();
        PrefUtils.getPref().putString(key, value).apply();
    }
    private Pair<Boolean, Long> getBooleanState(@Nullable String key) {
        String time = PrefUtils.getPref().getString(key, null);
        if (time != null && time.length() != 0) {
            // Splits on every "_" with no limit. Exactly two parts parse into a pair; any other
            // count or a parse failure yields null, which callers treat as no record.
            List<String> arr = StringsKt.split(time, new String[]{"_"}, false, 0);
            if (arr.size() == 2) {
                try {
                    return new Pair<>(Boolean.parseBoolean(arr.get(0)), Long.parseLong(arr.get(1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static void recordBoostStart(String boostType) {
        // A boost type containing "_" would split into more than two parts, and getBoostState
        // would then return null.
        String value = boostType + "_" + System.currentTimeMillis();
        PrefUtils.getPref().putString(BOOST_STATE_TIME, value).apply();
    }

    public static void recordBoostStop() {
        // Removing the key makes getBoostState return null, so an exit after a stop reports zero
        // boost duration and never shows the guide.
        PrefUtils.getPref().remove(BOOST_STATE_TIME).apply();
    }

    private Pair<String, Long> getBoostState() {
        String booleanState = PrefUtils.getPref().getString(BOOST_STATE_TIME, "");
        if (booleanState != null) {
            List<String> arr = StringsKt.split(booleanState, new String[]{"_"}, false, 0);
            if (arr.size() != 2) return null;
            return new Pair<>(arr.get(0), Long.parseLong(arr.get(1)));
        }
        return null;
    }

    /**
     * @param baseTime 毫秒时间戳
     * @return 距离时间戳的秒数
     */
    private int getDuration(long exitTime, long baseTime) {
        // A zero base means no state was recorded, so the result is 0. Example: an exit at 10000
        // ms with a base of 4000 ms gives 6 s; if the exit precedes the base, the time elapsed up
        // to now is used instead.
        if (baseTime == 0) return 0;

        return (int) (exitTime < baseTime
                ? (System.currentTimeMillis() - baseTime) / 1000 // 被杀比记录的状态时间早，按当前时间重计算
                : (exitTime - baseTime) / 1000
        );
    }

    private void reset() {
        // Clears all four keys, the lock flag included, so each report only sees states recorded
        // since the previous call.
        PrefUtils.getPref().remove(SCREEN_STATE_TIME)
                .remove(SCREEN_LOCKED)
                .remove(APP_STATE_TIME)
                .remove(BOOST_STATE_TIME)
                .apply();
    }

}
