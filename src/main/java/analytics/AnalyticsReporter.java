/*
 * Sends analytics events to a remote event log and keeps the start-up timestamps that some of
 * those events report. Callers obtain the single shared instance through getInstance(), which the
 * nested Companion creates lazily under a class lock. Each public reportX method builds a
 * parameter map, either directly or from key/value pairs via reportPairs, and hands it to report,
 * which logs it and queues an EventLogRequest without waiting for a reply. The markX methods
 * record SystemClock.elapsedRealtime() into fields that reportAppStartConsumption and
 * reportWelrotixDriverStartup later subtract, so those marks must be called before the reports for
 * the durations to mean anything.
 */
package analytics;

import android.os.SystemClock;

import com.android.volley.VolleyError;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.qos.QosTarget;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;
import com.netease.uurouter.network.base.RNResponseListener;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.DebugUtils;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.collections.MapsKt;

import com.netease.uurouter.utils.NetworkUtils2;

import app.network.RequestManager;

import app.qos.ApplySource;

import app.network.request.EventLogRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AnalyticsReporter {

    /**
     * Holds the lazy-creation logic for the singleton; getInstance() below delegates to it.
     */
    public final static Companion companion = new Companion(null);
    /**
     * Written only through setInstance and read through getInstanceOrNull, both used by
     * Companion.getInstance.
     */
    private static AnalyticsReporter instance;
    /**
     * Set by markAppStart on every call and read only by reportWelrotixDriverStartup; stays 0
     * until markAppStart runs.
     */
    private long appStartTime;
    /**
     * Zero means not yet marked; markLaunchStart keeps only the first value, and
     * reportAppStartConsumption subtracts it for app_duration and total_duration.
     */
    private long launchStartTime;
    private long rnStartTime;
    private long jsReadyTime;
    /**
     * Zero means the start-up consumption event has not been sent yet; once set it is never reset,
     * so that event goes out at most once per instance.
     */
    private long consumptionReportedTime;
    /**
     * While true, reportAppStartConsumption returns without sending and without setting
     * consumptionReportedTime, so a call after unpausing can still send the event.
     */
    private boolean paused;

    /**
     * Creates the instance on first use, so this never returns null.
     */
    public static final AnalyticsReporter getInstance() {
        return companion.getInstance();
    }

    // Raw access to the singleton field; may return null before the first getInstance() call.
    public static final AnalyticsReporter getInstanceOrNull() {
        return instance;
    }

    /**
     * Replaces the shared instance outright; Companion.getInstance only calls it while the field
     * is still null.
     */
    public static final void setInstance(AnalyticsReporter instance) {
        AnalyticsReporter.instance = instance;
    }

    /**
     * Writes the event to the debug log first, then sends it; param may be null, as the
     * no-argument about_me and one_click_login reports pass.
     */
    private void report(final String channel, final String name, HashMap<String, String> param) {
        DebugUtils.wrapperEvent(AnalyticsReporter.class.getSimpleName(), channel, name, param, 2);

        EventLogRequest request = new EventLogRequest(channel, name, true, "", param, new RNResponseListener<RNNetworkResponse>() {
            @Override
            public void onError(VolleyError volleyError) {
                // Failures are only logged; the event is not retried or stored.
                DebugUtils.e("report [" + channel + "] failed(" + volleyError.getMessage() + ")");
            }

            @Override
            public void onSuccess(RNNetworkResponse response) {
            }
        });
        // The request is added to the shared queue and report returns at once; the listener runs
        // later when the request finishes.
        RequestManager.getInstance(UUApplication.getInstance()).add(request);
    }

    /**
     * With no pairs, param stays null rather than an empty map. Null pairs and pairs whose getSecond() is
     * null are dropped, so a caller can pass null to omit a key. On a duplicate getFirst(), the later
     * value wins. Values are stored through String.valueOf.
     */
    private void reportPairs(final String channel, final String name, Pair<String, ?>... pairs) {
        HashMap<String, String> param = null;
        if (!(pairs.length == 0)) {
            param = new HashMap<>();
            for (Pair<String, ?> pair : pairs) {
                if (pair != null && pair.getSecond() != null) {
                    // A null key is still stored, since HashMap accepts one; a Long such as 1500L
                    // becomes "1500" and a Boolean becomes "true" or "false".
                    param.put(pair.getFirst(), String.valueOf(pair.getSecond()));
                }
            }
        }
        report(channel, name, param);
    }

    public final void reportOneClickLoginResult(int operator, boolean result, int account) {
        HashMap<String, String> param = new HashMap<>();
        param.put("carrier", String.valueOf(operator));
        param.put("result", String.valueOf(result));
        // The account argument is sent under the retry_times key.
        param.put("retry_times", String.valueOf(account));
        report("one_click_login", "oneclick_login_result", param);
    }

    public final void reportMinorModeOpen() {
        // No pairs are passed, so reportPairs hands report a null map rather than an empty one.
        reportPairs("minor_mode", "open_minor_mode");
    }

    public final void reportRealNameClick(int i) {
        HashMap<String, String> param = new HashMap<>();
        param.put("state", String.valueOf(i));
        report("others", "real_name_verification_click", param);
    }

    public final void reportEditProfileEnter(int state) {
        HashMap<String, String> param = new HashMap<>();
        param.put("real_name_verification_state", String.valueOf(state));
        report("others", "edit_profile_enter", param);
    }

    /**
     * Only the first call records a time; later calls leave the original value in place.
     */
    public final void markLaunchStart() {
        if (launchStartTime == 0L) {
            launchStartTime = SystemClock.elapsedRealtime();
        }
    }

    public final void markJsReady() {
        if (jsReadyTime == 0L) {
            jsReadyTime = SystemClock.elapsedRealtime();
        }
    }

    public final void markRnStart() {
        if (rnStartTime == 0L) {
            rnStartTime = SystemClock.elapsedRealtime();
        }
    }

    public final void reportQrcodeFail() {
        // The event name is empty and the map carries a single error entry.
        report("c_router_bind", "", MapsKt.hashMapOf(TuplesKt.to("error", "qrcode_fail")));
    }

    public final void reportAboutMeEvent(String eventName, Pair<String, ?>... pairs) {
        reportPairs("about_me", eventName, pairs);
    }

    public final void reportLastExitReason(Pair<String, ?>... pairs) {
        reportPairs("app_last_exit_reason", "", pairs);
    }

    /**
     * Example: launchStartTime 1000, rnStartTime 1200, jsReadyTime 1800, current time 2500 gives
     * app_duration 800, rn_duration 1300 and total_duration about 1500. A mark that was never set
     * stays 0, so for example an unset jsReadyTime makes app_duration negative (0 - 1000 = -1000).
     */
    public final void reportAppStartConsumption() {
        if (!this.paused) {
            long j = consumptionReportedTime;
            if (j == 0) {
                // Stored before sending so a second call sees a non-zero value and skips;
                // total_duration reads the clock again, so it can be slightly later than this
                // value.
                consumptionReportedTime = SystemClock.elapsedRealtime();
                this.reportPairs("app_start_consumption", "", TuplesKt.to("app_duration", jsReadyTime - launchStartTime), TuplesKt.to("rn_duration", consumptionReportedTime - rnStartTime), TuplesKt.to("total_duration", SystemClock.elapsedRealtime() - launchStartTime));
            }
        }
    }

    public final void reportHotspotIdentify(String deviceType, String gameId) {
        // With a null deviceType nothing is sent; a null gameId only drops the game_id key in
        // reportPairs.
        if (deviceType != null) {
            reportPairs("hotspot_acc_console_identify", "", TuplesKt.to("device_type", deviceType), TuplesKt.to("game_id", gameId));
        }
    }

    public final void reportHotspotStop(String deviceType, String gameId, long periodInMillis) {
        if (deviceType != null) {
            // The period is truncated to whole seconds, e.g. 90500 ms gives 90.
            reportPairs("hotspot_acc_console_stop", "", TuplesKt.to("device_type", deviceType), TuplesKt.to("game_id", gameId), TuplesKt.to("period", (int) (periodInMillis / 1000L)));
        }
    }

    public final void reportQosApplyResult(String id, String result, String gid, String deviceIP, QosTarget before, QosTarget target, long offset, boolean wifiEnabled, boolean cellularEnabled, boolean dualSwitchOn, String cellularType, String errorReason, ApplySource source) {
        // before and source are dereferenced, so neither may be null; target, cellularType and
        // errorReason may be null, in which case their pair is null and reportPairs leaves that
        // key out. acc_ip comes from the before target, not from the new one.
        reportPairs("qos_apply_result", "", TuplesKt.to("log_id", id), TuplesKt.to("result", result), TuplesKt.to("gid", gid), TuplesKt.to("acc_ip", before.getIp()), TuplesKt.to("device_ip", deviceIP), TuplesKt.to("before", before.toLogObject()), target != null ? TuplesKt.to("after", target.toLogObject()) : null, TuplesKt.to("offset", offset), TuplesKt.to("wifi_enable", wifiEnabled), TuplesKt.to("cellular_enable", cellularEnabled), TuplesKt.to("dual_switch_on", dualSwitchOn), cellularType != null ? TuplesKt.to("cellular_type", cellularType) : null, errorReason != null ? TuplesKt.to("qos_error_reason", errorReason) : null, TuplesKt.to("source", source.name()));
    }

    public final void reportQosCancelResult(boolean isSuccess, String gid, String networkType, boolean wifiEnabled, boolean cellularEnabled, boolean dualSwitchOn, String cellularType) {
        // Only cellular_type is optional here; a null gid or networkType is also dropped by
        // reportPairs because its value is null.
        reportPairs("qos_cancel_result", "", TuplesKt.to("result", isSuccess ? "success" : "failed"), TuplesKt.to("gid", gid), TuplesKt.to("network_type", networkType), TuplesKt.to("wifi_enable", wifiEnabled), TuplesKt.to("cellular_enable", cellularEnabled), TuplesKt.to("dual_switch_on", dualSwitchOn), cellularType != null ? TuplesKt.to("cellular_type", cellularType) : null);
    }

    public final void reportQosRenewNotNeeded(String gid) {
        // wifi_enable is read from the current Wi-Fi state at the moment of the call.
        reportPairs("qos_renew_not_need", "", TuplesKt.to("gid", gid), TuplesKt.to("wifi_enable", NetworkUtils2.isWifiEnabled(ContextUtilsKt.getContext())));
    }

    /**
     * Affects only reportAppStartConsumption.
     */
    public final void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }

    public final void reportShareClick(String id, String source, String sourceId) {
        HashMap<String, String> param = new HashMap<>();
        // Unlike reportPairs, these direct maps keep null values, so a null argument is sent as a
        // null entry rather than omitted.
        param.put("id", id);
        param.put("source", source);
        param.put("source_id", sourceId);
        report("share", "share_button_click", param);
    }

    public final void reportShareCancel(String id, String source, String sourceId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("source", source);
        param.put("source_id", sourceId);
        report("share", "share_cancel_click", param);
    }

    public final void reportSharePlatformClick(String id, String platform, String source, String sourceId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("platform", platform);
        param.put("source", source);
        param.put("source_id", sourceId);
        report("share", "share_menu_item_click", param);
    }

    public final void reportShareScreenshot(String id, String source, String sourceId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("source", source);
        param.put("source_id", sourceId);
        report("share", "share_screenshot", param);
    }

    public final void reportShareSuccess(String id, String platform, String source, String sourceId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("platform", platform);
        param.put("source", source);
        param.put("source_id", sourceId);
        report("share", "share_success", param);
    }

    public final void reportSplashDisplay(String id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        report("splash_screen", "display", param);
    }

    public final void reportSplashImageClick(String id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        report("splash_screen", "image_click", param);
    }

    public final void reportAboutMeCard() {
        // Sent with a null parameter map.
        report("about_me", "card_click", null);
    }

    public final void reportSplashSkip(String id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        report("splash_screen", "skip_button_click", param);
    }

    public final void reportAboutMeHelp() {
        report("about_me", "help_click", null);
    }

    public final void reportWelrotixConnectError(boolean isAndroid, String error, String manufacturer, String mac) {
        // router_type is derived only from isAndroid; the same two strings are used by every
        // welrotix event.
        reportPairs("welrotix", "connect_error", TuplesKt.to("error", error), TuplesKt.to("mac", mac), TuplesKt.to("manufacturer", manufacturer), TuplesKt.to("router_type", isAndroid ? "welrotix-android" : "welrotix-ios"));
    }

    public final void reportAboutMeMess() {
        report("about_me", "mess_click", null);
    }

    public final void reportWelrotixConnectSuccess(boolean isAndroid) {
        reportPairs("welrotix", "connect_success", TuplesKt.to("router_type", isAndroid ? "welrotix-android" : "welrotix-ios"));
    }

    public final void reportAboutMeMyFile() {
        report("about_me", "myfile_click", null);
    }

    public final void reportWelrotixDriverStartup(boolean isAndroid) {
        // Measures from the last markAppStart; if markAppStart was never called, appStartTime is 0
        // and the duration equals the full elapsed-realtime clock.
        long currentTime = SystemClock.elapsedRealtime();
        long duration = currentTime - appStartTime;
        reportPairs("welrotix", "driver_startup", TuplesKt.to("duration", duration), TuplesKt.to("router_type", isAndroid ? "welrotix-android" : "welrotix-ios"));
        DebugUtils.i("WelroTix driver startup time: " + duration + " ms");
    }

    public final void reportAboutMeSetup() {
        report("about_me", "setup_click", null);
    }

    public final void reportWelrotixFirstConnected(boolean isAndroid) {
        reportPairs("welrotix", "first_connected", TuplesKt.to("router_type", isAndroid ? "welrotix-android" : "welrotix-ios"));
    }

    public final void reportWelrotixSignIn(boolean isAndroid) {
        reportPairs("welrotix", "sign_in", TuplesKt.to("router_type", isAndroid ? "welrotix-android" : "welrotix-ios"));
    }

    public final void reportWelrotixAcc(boolean isAndroid, String mode) {
        reportPairs("welrotix", "acc", TuplesKt.to("mode", mode), TuplesKt.to("router_type", isAndroid ? "welrotix-android" : "welrotix-ios"));
    }

    public final void reportWelrotixStartConnect(boolean isAndroid) {
        reportPairs("welrotix", "start_connect", TuplesKt.to("router_type", isAndroid ? "welrotix-android" : "welrotix-ios"));
    }

    public final void reportAnnounceClick(String id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        report("announce", "click", param);
    }

    public final void markAppStart() {
        // Unlike the other marks this overwrites on every call, so the driver startup duration is
        // measured from the latest call.
        appStartTime = SystemClock.elapsedRealtime();
    }

    public final void reportMinorModeClose(long duration) {
        // Integer division truncates to seconds, e.g. 59999 ms reports 59.
        reportPairs("minor_mode", "close_minor_mode", TuplesKt.to("duration", duration / 1000L));
    }

    public final void reportWelrotixStartUse(boolean isAndroid) {
        reportPairs("welrotix", "start_use", TuplesKt.to("router_type", isAndroid ? "welrotix-android" : "welrotix-ios"));
    }

    public final void reportDualLanAcc(boolean success, String gameId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("success", success ? "true" : "false");
        param.put("game_id", gameId);
        report("dual_lan", "dual_lan_acc", param);
    }

    public final void reportWechatClick(boolean isOneClickLogin) {
        reportPairs("wechat_login", "wechat_click", TuplesKt.to("login_source", isOneClickLogin ? "oneclick_login" : "phone_login"));
    }

    public final void reportDualWanAcc(boolean success, boolean systemSwitchOn, boolean useCellular, String gameId, long lastAccTime) {
        HashMap<String, String> param = new HashMap<>();
        param.put("success", success ? "true" : "false");
        param.put("cellular", systemSwitchOn ? "on" : "off");
        param.put("wifi", useCellular ? "on" : "off");
        param.put("game_id", gameId);
        // lastAccTime is sent unchanged as a decimal string.
        param.put("acc_start_time", String.valueOf(lastAccTime));
        report("dual_wan", "dual_wan_acc", param);
    }

    public final void reportWechatInvoke(boolean successInvoke, boolean wechatInstalled) {
        // The installed check comes first, so successInvoke is ignored when wechatInstalled is
        // false.
        reportPairs("wechat_login", "wechat_invoke", TuplesKt.to("result", !wechatInstalled ? "'uninstalled" : successInvoke ? "success" : "fail"));
    }

    public final void reportFirmwareUpgrade(String forceUpgrade) {
        HashMap<String, String> param = new HashMap<>();
        param.put("force_upgrade", forceUpgrade);
        report("firmware_upgrade", "upgrade", param);
    }

    public final void reportWechatLoginResult(boolean success) {
        reportPairs("wechat_login", "wechat_login_result", TuplesKt.to("result", success ? "success" : "fail"));
    }

    public final void reportFirmwareUpgradeCancel(String forceUpgrade) {
        HashMap<String, String> param = new HashMap<>();
        param.put("force_upgrade", forceUpgrade);
        report("firmware_upgrade", "cancel", param);
    }

    public final void reportIosbarUpdate(boolean ignore) {
        // The event name is chosen by ignore, while both parameters are fixed strings.
        reportPairs("iosbar_update", ignore ? "skip_update" : "update_now", TuplesKt.to("router_type", "welrotix-ios"), TuplesKt.to("router_model", "UU加速棒"));
    }

    public final void reportIosbarUpdateFailure(int count) {
        // count is sent under the number key.
        reportPairs("iosbar_update", "update_failure", TuplesKt.to("number", count), TuplesKt.to("router_type", "welrotix-ios"), TuplesKt.to("router_model", "UU加速棒"));
    }

    public final void reportIosbarUpdateSuccess() {
        reportPairs("iosbar_update", "update_success", TuplesKt.to("router_type", "welrotix-ios"), TuplesKt.to("router_model", "UU加速棒"));
    }

    public final void reportMinorModeClick() {
        reportPairs("minor_mode", "click_minor_mode");
    }

    public final void reportMinorModePage(int page) {
        reportPairs("minor_mode", "minor_mode_page", TuplesKt.to("page", page));
    }

    public final void reportOneClickLoginCarrierResult(int carrier, boolean success, String errorMessage) {
        HashMap<String, String> param = new HashMap<>();
        param.put("carrier", String.valueOf(carrier));
        param.put("result", String.valueOf(success));
        // A null message becomes an empty string, so error_message is always present.
        String tmpErrorMessage = errorMessage == null ? "" : errorMessage;
        param.put("error_message", tmpErrorMessage);
        report("one_click_login", "oneclick_login_carrier_authorize_result", param);
    }

    public final void reportOneClickLoginFallback(int carrier, String errorMessage) {
        HashMap<String, String> param = new HashMap<>();
        param.put("carrier", String.valueOf(carrier));
        // Here errorMessage is stored as-is, so a null value is sent as a null entry.
        param.put("error_message", errorMessage);
        report("one_click_login", "oneclick_login_fallback_smscode", param);
    }

    public final void reportOneClickLoginPhoneResult(int carrier, boolean success, String errorMessage) {
        HashMap<String, String> param = new HashMap<>();
        param.put("carrier", String.valueOf(carrier));
        param.put("result", String.valueOf(success));
        String tmpErrorMessage = errorMessage == null ? "" : errorMessage;
        param.put("error_message", tmpErrorMessage);
        report("one_click_login", "oneclick_login_get_phone_result", param);
    }

    public final void reportOneClickLoginLoginClick() {
        report("one_click_login", "oneclick_login_page_click_login_btn", null);
    }

    public final void reportOneClickLoginOtherAccountClick() {
        report("one_click_login", "oneclick_login_page_click_other_account_btn", null);
    }

    public final void reportOneClickLoginSelection(int selection) {
        HashMap<String, String> param = new HashMap<>();
        param.put("result", String.valueOf(selection));
        report("one_click_login", "oneclick_login_page_selection", param);
    }

    public final void reportOneClickLoginShow(int carrier) {
        HashMap<String, String> param = new HashMap<>();
        param.put("carrier", String.valueOf(carrier));
        report("one_click_login", "oneclick_login_page_show", param);
    }

    /**
     * Lets callers reach getInstance without an AnalyticsReporter object.
     */
    public static final class Companion {
        /**
         * The marker argument is ignored; this only forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Checks once without the lock so later calls skip synchronization, then again inside the
         * lock so a thread that waited does not replace an instance another thread has already
         * stored.
         */
        public final AnalyticsReporter getInstance() {
            if (AnalyticsReporter.getInstanceOrNull() == null) {
                synchronized (AnalyticsReporter.class) {
                    if (AnalyticsReporter.getInstanceOrNull() == null) {
                        AnalyticsReporter.setInstance(new AnalyticsReporter());
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            AnalyticsReporter instance = AnalyticsReporter.getInstanceOrNull();
            // Throws if the field is still null; after the block above it has been set.
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }
}
