/*
 * Persists app settings, cached server responses and small counters in one SettingsStore built
 * from the application context when the class loads, exposing typed static getters and setters
 * over fixed string keys. The server configuration is the shared state most members build on:
 * saveConfig keeps it in memory and as JSON, then posts a ConfigChangedEvent, while getConfig
 * lazily parses the stored JSON on first use. Many accessors derive a fallback value when no
 * configuration exists. Agreements are cached in a second static field derived from that
 * configuration. Models such as channel intents, version results and user info are stored as JSON
 * strings and parsed back on each read.
 */
package com.netease.uurouter.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.model.Agreements;
import com.netease.uurouter.model.BaikeUrls;
import com.netease.uurouter.model.ChannelIntent;
import com.netease.uurouter.model.Config;
import com.netease.uurouter.model.BrabeLor;
import com.netease.uurouter.model.GrayscaleSwitch;
import com.netease.uurouter.model.GreyMode;
import com.netease.uurouter.model.ShareInfo;
import com.netease.uurouter.model.SplashScreenConfig;
import com.netease.uurouter.model.WelroTixSetting;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.model.response.welrotix.CheckkWelroTixFirmwareResponse;
import com.netease.uurouter.model.response.welrotix.WelroTixSettingListResponse;
import com.netease.uurouter.network.base.SignedRequest;
import com.netease.uurouter.vpn.BoostConfig;

import analytics.FeedbackLogger;
import com.netease.uurouter.event.ConfigChangedEvent;
import org.greenrobot.eventbus.EventBus;
import app.network.JsonHelper;
import app.storage2.SettingsStore;
import app.codec.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PrefUtils {
    /**
     * Created once during class initialisation, so UUApplication.getInstance() must already return
     * the running application before any member of this class is touched; getPref hands this same
     * instance to callers.
     */
    private static final SettingsStore pref = new SettingsStore(UUApplication.getInstance().getApplicationContext());

    /**
     * Filled from the configuration on the first getAgreements call; nothing in this class clears
     * it, so a later saveConfig carrying new agreements is not reflected here.
     */
    private static Agreements sAgreements;
    /**
     * In-memory copy of the configuration last saved or parsed; null means nothing has been loaded
     * yet or no valid configuration is stored.
     */
    private static ConfigResponse sCONFIG_RESPONSE;

    public static void checkAgreementWhenQuickLogin() {
        pref.putBoolean2("have_checked_agreement_when_quick_login_2021/11/4", true).applyChanges();
    }

    public static boolean containKey(String key) {
        return pref.contains(key);
    }

    public static void displayAgreementWhenLaunch() {
        // Records the current launch agreement URLs so haveDisplayedAgreementWhenLaunch can check
        // every current URL against them; once the server's launch URL list gains a new entry,
        // that check fails again until this runs.
        pref.putStringSet2("read_launch_agreement_urls", getAgreements().getLaunchUrls()).applyChanges();
    }

    public static boolean enablePush() {
        ConfigResponse config = getConfig();
        return config != null && config.enablePush;
    }

    public static boolean enableWxLogin() {
        GrayscaleSwitch theSwitch = getGrayScaleSwitch();
        return theSwitch != null && theSwitch.enableWxLogin;
    }

    /**
     * Read back by isWelroTixForceEnabled, which supportIOSUUBar also consults, so this flag can
     * turn that feature on without server support.
     */
    public static void forceEnableWelroTix(boolean value) {
        pref.putBoolean2("force_enable_welrotix", value).applyChanges();
    }

    public static String getAccount() {
        return pref.getString("account", "");
    }

    /**
     * Result is in milliseconds; with no configuration the fallback is 1000 * 60 * 10 = 600000.
     */
    public static long getAccountLimitDuration() {
        ConfigResponse config = getConfig();
        if (config == null) {
            //10分钟
            return 1000 * 60 * 10;
        }
        return config.accountLimitDuration;
    }

    public static Agreements getAgreements() {

        // getConfig is called for its side effect of loading sCONFIG_RESPONSE from storage; with
        // no configuration an empty Agreements is cached, and if the configuration's agreements
        // field is null, null is cached and recomputed on the next call.
        if (sAgreements == null) {
            getConfig();
            ConfigResponse c = PrefUtils.sCONFIG_RESPONSE;
            sAgreements = (c == null)
                    ? new Agreements() : c.agreements;
        }
        return sAgreements;
    }

    /**
     * Uses the configuration's list only when it is non-null and non-empty; an empty server list
     * falls back to the built-in pattern.
     */
    public static List<String> getAllowedDomainsPattern() {
        ConfigResponse config = getConfig();
        if (config != null
                && config.allowedDomainsPattern != null
                && !config.allowedDomainsPattern.isEmpty())
            return config.allowedDomainsPattern;

        // The fallback regex matches https URLs on one fixed host or any of its subdomains, with
        // the host followed by a slash or the end of the string.
        List<String> p = Arrays.asList(
                "^https://(?:[a-zA-Z0-9-]+\\.)*vendor\\.example(/|$)"
        );

        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers get a list they
        // can add to.
        List<String> result = new ArrayList<>();
        result.add(p.get(0));
        return result;
    }

    /**
     * AP热点虚拟网卡名称
     */
    public static List<String> getApInterfaceNames() {
        // The configuration's own list is returned, so caller changes alter the cached
        // configuration; the fallback is a fresh mutable list of seven interface names.
        if (getConfig() != null && getConfig().apInterfaceNames != null) {
            return getConfig().apInterfaceNames;
        }

        return new ArrayList<>(Arrays.asList("wlan1", "wlan2", "swlan0", "softap", "p2p-p2p", "p2p0", "ap0"));
    }

    public static BaikeUrls getBaikeUrls() {
        ConfigResponse config = getConfig();
        return config == null ? null : config.baikeUrls;
    }

    public static boolean getBooleanKeyValue(String key) {
        return pref.getBoolean(key, false);
    }

    public static Config getBoostConfig() {
        ConfigResponse config = getConfig();
        return config == null ? null : config.config;
    }


    /**
     * Returns null when nothing was ever saved, not an empty list.
     */
    public static List<ChannelIntent> getChannelIntents() {
        String json = pref.getString("channel_intents", null);
        if (json == null) return null;
        return new JsonHelper().fromJsonWithType(json, new TypeToken<List<ChannelIntent>>() {
        }.getType());
    }

    public static CheckVersionEvent getCheckVersionResult() {
        String json = pref.getString("check_version_result", null);
        if (json == null) return null;
        return new JsonHelper().fromJson(json, CheckVersionEvent.class);
    }

    static UserInfo getClientUserInfo() {
        String json = pref.getString("user_info", null);
        if (json == null) return null;
        return new JsonHelper().fromJson(json, UserInfo.class);
    }

    /**
     * The key joins phone and count, so phone "123" with count 2 reads
     * "code_available_time_123_2"; saveCodeAvailableTime builds the same key, and -1 means no time
     * is stored.
     */
    public static long getCodeAvailableTime(int account_limit_count, String phone) {
        return pref.getLong("code_available_time_" + phone + "_" + account_limit_count, -1);
    }

    /**
     * Once sCONFIG_RESPONSE is set it is returned without touching storage; if the parsed object
     * fails StringUtils2.isValid, null is returned without caching, so every later call parses the
     * stored JSON again.
     */
    public static ConfigResponse getConfig() {
        if (sCONFIG_RESPONSE == null) {
            String json = pref.getString("config", null);
            if (json != null) {
                ConfigResponse parsed = new JsonHelper().fromJson(json, ConfigResponse.class);
                if (!StringUtils2.isValid(parsed)) return null;
                sCONFIG_RESPONSE = parsed;
                return sCONFIG_RESPONSE;
            }
            return null;
        }
        return sCONFIG_RESPONSE;
    }

    /**
     * Unlike getChannelIntents, an empty new list is returned when no records were saved.
     */
    public static List<JsonObject> getDialogRecords() {
        String dialogRecords = pref.getString("dialog_records", null);
        if (dialogRecords != null) {

            return new JsonHelper().fromJsonWithType(dialogRecords, new TypeToken<List<JsonObject>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    /**
     * The sense is inverted: true means rear delay is off, which includes the case of no
     * configuration.
     */
    public static boolean getDisableRearDelay() {
        return getConfig() == null || !PrefUtils.getConfig().enableRearDelay;
    }

    /**
     * An empty list is returned only when there is no configuration; a configuration whose list is
     * null yields null.
     */
    public static ArrayList<String> getDomainBlackList() {
        ConfigResponse config = getConfig();
        if (config == null) return new ArrayList<>();
        return config.domainBlackList;
    }

    public static String getFeedbackToken() {
        return pref.getString("feedback_token", "");
    }

    public static BrabeLor getBrabeLor() {
        ConfigResponse config = getConfig();
        return config == null ? null : config.brabeLor;
    }

    public static float getFloatKeyValue(String key) {
        return pref.getFloat(key, 0.0f);
    }

    public static String getGaccCode() {
        return pref.getString("gacc_code", "");
    }

    public static GrayscaleSwitch getGrayScaleSwitch() {
        ConfigResponse config = getConfig();
        return config == null ? null : config.grayscaleSwitch;
    }

    public static String getGreyModeType() {
        ConfigResponse config = getConfig();
        if (config != null) {
            GreyMode mode = config.greyMode;
            if (mode != null && mode.isEnabled()) {
                return mode.getMode();
            }
        }

        return "none";
    }

    /**
     * Release builds always get an empty string, so a stored local hotfix URL is honoured only in
     * non-release builds; the MD5 getter below follows the same rule.
     */
    public static String getHotfixLocalUrl() {
        if (UUUtils.isRelease()) return "";
        return pref.getString("hotfix_local_url", "");
    }

    public static String getHotfixLocalUrlMD5() {
        if (UUUtils.isRelease()) return "";
        return pref.getString("hotfix_local_url_md5", "");
    }

    /**
     * Port 8088 is the fallback when no configuration exists.
     */
    public static int getHttpProxyBasePort() {
        ConfigResponse config = getConfig();
        return config == null ? 8088 : config.httpProxyBasePort;
    }

    public static int getIntKeyValue(String key) {
        return pref.getInt(key, 0);
    }

    public static String getLastBoxSettingFetchTime() {
        return pref.getString("last_box_setting_fetch_time", null);
    }

    public static String getLastChannel() {
        return pref.getString("last_channel", null);
    }

    public static String getLastCouponListFetchTime() {
        // The value is stored as a long and returned as its decimal string, so 12345 becomes
        // "12345"; the -1 default maps to null.
        long l = pref.getLong("last_coupon_list_fetch", -1);
        return l == -1 ? null : l + "";
    }

    public static String getLastFeedbackFetchTime() {
        return pref.getString("last_feedback_fetch_time", null);
    }

    public static String getLastMyFetchTime() {
        return pref.getString("last_my_fetch_time", null);
    }

    public static String getLastNoticeFetchTime() {
        return pref.getString("last_notice_fetch_time", null);
    }

    public static String getLastToolBoxFetchTime() {
        return pref.getString("last_tool_box_fetch_time", null);
    }

    public static String getLastVipCouponFetchTime() {
        return pref.getString("last_vip_coupon_fetch_time", null);
    }

    public static String getLatestLoginCountryCode(String defaultAreaCode) {
        return getPref().getString("latest_login_country_code", defaultAreaCode);
    }

    public static String getLatestLoginPhoneNumber(String defaultPhoneNumber) {
        return pref.getString("latest_login_phone_number", defaultPhoneNumber);
    }

    public static int getLimitFdCount() {
        ConfigResponse config = getConfig();
        return (config == null) ? 0 : config.limitFdCount;
    }

    /**
     * Reads the stored phone-to-country-code map into a LinkedHashMap capped at three entries.
     */
    public static Map<String, String> getLoginPhoneNumbers() {
        String json = getPref().getString("login_phone_number_country_code", null);
        // 最多保留最近的 3 个号码
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
            // removeEldestEntry runs after each insertion, so putAll of four stored entries keeps
            // only the last three in insertion order; a put on an existing key keeps its old
            // position, so re-saving a number does not make it newest.
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > 3;
            }
        };
        // Any parse failure reports the bad JSON and deletes the stored key, so the caller gets an
        // empty map and the next save starts fresh.
        try {
            if (json != null) {
                Map<String, String> map2 = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                if (map2 != null)
                    map.putAll(map2);
            }
        } catch (Exception e) {
            SentryUtils.uploadCatchedException(new RuntimeException("LoginPhone data invalid: " + json));
            getPref().remove2("login_phone_number_country_code").applyChanges();
        }
        return map;
    }

    public static long getLongKeyValue(String key) {
        return pref.getLong(key, 0);
    }

    public static long getMinorModeFeedbackTime() {
        return pref.getLong("minor_mode_feedback_time", -1);
    }

    public static long getMinorModeOpenTime() {
        return pref.getLong("minor_mode_open_time", -1);
    }

    /**
     * Defaults to a rate of 1.0 when there is no grayscale switch.
     */
    public static double getNewSentrySampleRate() {
        GrayscaleSwitch grayscaleSwitch = getGrayScaleSwitch();
        return grayscaleSwitch == null ? 1.0 : grayscaleSwitch.newSentrySampleRate;
    }

    public static SettingsStore getPref() {
        return pref;
    }

    /**
     * Returns null when nothing is cached; removeProxyManageCache clears the same key.
     */
    public static ArrayList<BoostConfig> getProxyManageCache() {
        String json = pref.getString("proxymange_cache", null);
        if (json == null) return null;
        return new JsonHelper().fromJsonWithType(json, new TypeToken<List<BoostConfig>>() {
        }.getType());
    }

    /**
     * An empty string stands for both a missing configuration and a missing bind URL.
     */
    public static String getQRCodeUrlBind() {
        ConfigResponse config = getConfig();
        if (config != null && config.qrCodeUrls != null) {
            String bind = config.qrCodeUrls.getBoxBind();
            if (bind != null) return bind;
        }
        return "";
    }

    public static String getQRCodeUrlOld() {
        ConfigResponse config = getConfig();
        if (config != null && config.qrCodeUrls != null) {
            String old = config.qrCodeUrls.getBoxBindOld();
            if (old != null) return old;
        }
        return "";
    }

    public static String getQosID() {
        return pref.getString("qos_id", null);
    }

    public static String getQosInfo() {
        return pref.getString("qos_info", "");
    }

    public static String getSelectedApiEnv() {
        return pref.getString("selected_api_env", "");
    }

    public static String getSessionID() {
        return pref.getString("session_id", null);
    }

    public static long getSessionIdUpdateTime() {
        return pref.getLong("session_id_time", -1);
    }

    public static ShareInfo getShareInfo() {
        ConfigResponse config = getConfig();
        if (config == null)
            return null;

        return getConfig().shareInfo;
    }

    /**
     * Formats only the calendar day, so splash display counters are keyed per day and start from
     * zero each new day.
     */
    private static final SimpleDateFormat SPLASH_DISPLAY_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * For splash id "s1" the key is "splash_screen_display_times_s1_" followed by today's date as
     * year-month-day; saveSplashScreenDisplayTimes builds the identical key.
     */
    public static int getSplashScreenDisplayTimes(String splashId) {
        String key = String.format(Locale.getDefault(),
                "splash_screen_display_times_%s_%s",
                splashId, SPLASH_DISPLAY_DATE.format(new Date())
        );

        return pref.getInt(key, 0);
    }

    public static String getStringKeyValue(String key) {
        return pref.getString(key, "");
    }

    /**
     * The key uses the integer forms of IP and mask from IPUtils.ipToInt, with an English locale
     * so the digits are formatted the same on every device; saveSubnetIp builds the same key.
     */
    public static String getSubnetIp(String ip, String mask) {
        String key = String.format(Locale.ENGLISH, "%s_%d_%d", "subnet_ip", IPUtils.ipToInt(ip), IPUtils.ipToInt(mask));
        return pref.getString(key, null);
    }

    public static long getTimeStamp() {
        ConfigResponse config = getConfig();
        return config == null ? 0 : config.ts;
    }

    /**
     * When nothing is stored an empty string is passed to the parser, so the result then depends
     * on what JsonHelper returns for empty input.
     */
    public static CheckkWelroTixFirmwareResponse getWelroTixFirmwareResponse() {
        String response = pref.getString("welrotix_firmware_response", "");
        return new JsonHelper().fromJson(response, CheckkWelroTixFirmwareResponse.class);
    }

    /**
     * A response that parses to null gives null rather than an empty list.
     */
    public static List<WelroTixSetting> getWelroTixSettingList() {
        String json = pref.getString("welrotix_setting_list", "");
        WelroTixSettingListResponse response = new JsonHelper().fromJson(json, WelroTixSettingListResponse.class);
        return response == null ? null : response.list;
    }

    /**
     * Only the first splash entry is considered: it must be enabled, the current time must lie
     * within beginTime to endTime inclusive, and when displayTimes is non-zero today's count must
     * be below it.
     */
    public static SplashScreenConfig getValidSplashScreenConfig() {
        ArrayList<SplashScreenConfig> configs = new ArrayList<>();
        ConfigResponse config = getConfig();
        if (config != null) {
            configs = config.splashScreenConfigs;
        }

        if (configs == null || configs.isEmpty()) {
            return null;
        }

        SplashScreenConfig splashScreenConfig = configs.get(0);
        if (!splashScreenConfig.enable) {
            FeedbackLogger.info("BASE", "闪屏已关闭");
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < splashScreenConfig.beginTime || currentTimeMillis > splashScreenConfig.endTime) {
            FeedbackLogger.info("BASE", "闪屏不符合显示时间");
            return null;
        }

        // A displayTimes of 0 means no cap; with a cap of 3 and a stored count of 3 for today,
        // null is returned until the date changes.
        if (splashScreenConfig.displayTimes != 0) {
            int displayTimes = getSplashScreenDisplayTimes(splashScreenConfig.id);
            if (displayTimes >= splashScreenConfig.displayTimes)
                return null;
        }
        return splashScreenConfig;
    }

    /**
     * Keyed by both currentVersion and minSupportVersion, so any new pair starts again from zero
     * displays.
     */
    static int getVersionUpdateDisplayTimes(CheckVersionEvent event) {
        return pref.getInt("update_display_times_" + event.currentVersion + "_" + event.minSupportVersion, 0);
    }

    public static boolean hasCheckAgreementWhenQuickLogin() {
        return pref.getBoolean("have_checked_agreement_when_quick_login_2021/11/4", false);
    }

    public static boolean haveDismissPushHint() {
        return pref.getBoolean("dismiss_push_hint", false);
    }

    /**
     * containsAll is true for an empty launch URL list, so with no launch agreements this always
     * reports them as displayed.
     */
    public static boolean haveDisplayedAgreementWhenLaunch() {
        Set<String> urls = getPref().getStringSet("read_launch_agreement_urls", new HashSet<>());
        return urls.containsAll(getAgreements().getLaunchUrls());
    }

    public static boolean haveViewNoticeDetail() {
        return pref.getBoolean("have_view_notice_detail", false);
    }

    /**
     * The fetch times in this group are stored as strings of epoch milliseconds, while the coupon
     * and minor-mode times are stored as longs; each getter must read the type its setter wrote.
     */
    public static void initLastBoxSettingFetchTime() {
        pref.putString2("last_box_setting_fetch_time", String.valueOf(System.currentTimeMillis())).applyChanges();
    }

    public static void initLastFeedbackFetchTime() {
        pref.putString2("last_feedback_fetch_time", String.valueOf(System.currentTimeMillis())).applyChanges();
    }

    public static void initLastMyFetchTime() {
        pref.putString2("last_my_fetch_time", String.valueOf(System.currentTimeMillis())).applyChanges();
    }

    public static void initLastNoticeFetchTime() {
        pref.putString2("last_notice_fetch_time", String.valueOf(System.currentTimeMillis())).applyChanges();
    }

    public static void initLastToolBoxFetchTime() {
        pref.putString2("last_tool_box_fetch_time", String.valueOf(System.currentTimeMillis())).applyChanges();
    }

    public static void initLastVipCouponFetchTime() {
        pref.putString2("last_vip_coupon_fetch_time", String.valueOf(System.currentTimeMillis())).applyChanges();
    }

    public static void initMinorModeFeedbackTime() {
        pref.putLong2("minor_mode_feedback_time", System.currentTimeMillis()).applyChanges();
    }

    public static void initMinorModeOpenTime() {
        pref.putLong2("minor_mode_open_time", System.currentTimeMillis()).applyChanges();
    }

    public static boolean isAllPushEnabled() {
        return pref.getBoolean("all_push_enabled", false);
    }

    public static boolean isDoubleWlan() {
        return pref.getBoolean("is_double_wlan", false);
    }

    /**
     * With no token ever saved the default of 0 is in the past, so the token counts as expired.
     */
    public static boolean isFeedbackTokenExpired() {
        return pref.getLong("feedback_token_expired_time", 0) < System.currentTimeMillis();
    }

    /**
     * Defaults to true until setFirstTimeRequestLocation stores false.
     */
    public static boolean isFirstTimeRequestLocation() {
        return pref.getBoolean("first_time_request_location", true);
    }

    public static boolean isGreyModeEnabled() {
        ConfigResponse config = getConfig();
        // The final getConfig call returns the same cached object checked at the start of the
        // line.
        return config != null && config.greyMode != null && PrefUtils.getConfig().greyMode.isEnabled();
    }

    public static boolean isMultiTunnelBoostEnabled() {
        return pref.getBoolean("multi_tunnel_boost_enable", false);
    }

    public static boolean isRenewAfterBufferWarningDisplayed() {
        return pref.getBoolean("renew_after_buffer_warning_displayed", false);
    }

    public static boolean isRenewWarningDisplayed() {
        return pref.getBoolean("renew_warning_displayed", false);
    }

    public static boolean isTcpEncryptionEnabled() {
        ConfigResponse config = getConfig();
        return config != null && config.enableTcpEncryption;
    }

    public static boolean isWelroTixForceEnabled() {
        return pref.getBoolean("force_enable_welrotix", false);
    }

    public static boolean isWelroTixNeedEnableOTG() {
        return pref.getBoolean("welrotix_need_enable_otg", false);
    }

    public static boolean isWelroTixSuccessUsed() {
        return pref.getBoolean("welrotix_success_used", false);
    }

    public static boolean isUniPushEnabled() {
        return pref.getBoolean("unipush_enabled", false);
    }

    public static boolean isUseReleaseHost() {
        return pref.getBoolean("use_release_host", false);
    }

    public static boolean isVipTestEnabled() {
        return pref.getBoolean("vip_test_enabled", false);
    }

    public static boolean isWebviewVpnEnabled() {
        GrayscaleSwitch theSwitch = getGrayScaleSwitch();
        return theSwitch != null && theSwitch.webviewVpn;
    }

    /**
     * In non-release builds the test flag grants membership before the configuration is consulted;
     * otherwise it comes from the grayscale switch, false when either is missing.
     */
    public static boolean membership() {
        if (!UUUtils.isRelease() && PrefUtils.isVipTestEnabled()) return true;
        ConfigResponse config = getConfig();
        if (config != null) {
            GrayscaleSwitch theSwitch = config.grayscaleSwitch;
            return theSwitch != null && theSwitch.membership;
        }
        return false;
    }

    public static void removeGameListFetchTime() {
        pref.remove2("last_game_list_fetch").applyChanges();
    }

    public static void removeProxyManageCache() {
        // Removal is ended with commitChanges here, matching saveProxyManageCache, which also
        // commits.
        pref.remove2("proxymange_cache").commitChanges();
    }

    public static void resetMinorModeOpenTime() {
        pref.remove2("minor_mode_open_time").commitChanges();
    }

    public static void saveChannelIntents(List<ChannelIntent> intents) {
        pref.putString2("channel_intents", new JsonHelper().toJson(intents)).applyChanges();
    }

    /**
     * A null event deletes the stored result, so getCheckVersionResult then returns null.
     */
    public static void saveCheckVersionResult(CheckVersionEvent event) {
        if (event == null) {
            pref.remove2("check_version_result").applyChanges();
            return;
        }

        String jsonStr = new JsonHelper().toJson(event);
        pref.putString2("check_version_result", jsonStr).applyChanges();
    }

    /**
     * A null user removes the stored entry, making getClientUserInfo return null.
     */
    static void saveClientUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            pref.remove2("user_info").commitChanges();
            return;
        }

        String jsonStr = new JsonHelper().toJson(userInfo);
        pref.putString2("user_info", jsonStr).commitChanges();
    }

    public static void saveCodeAvailableTime(int account_limit_count, String phone, long codeAvailableTime) {
        pref.putLong2("code_available_time_" + phone + "_" + account_limit_count, codeAvailableTime).applyChanges();
    }

    /**
     * The field is assigned before the event is posted, so listeners calling getConfig see the new
     * configuration; sAgreements is not reset here.
     */
    public static void saveConfig(ConfigResponse configResponse) {
        sCONFIG_RESPONSE = configResponse;
        pref.putString2("config", new JsonHelper().toJson(configResponse)).applyChanges();
        EventBus.getDefault().post(new ConfigChangedEvent());
    }

    public static void saveCurrentCouponListFetchTime() {
        pref.putLong2("last_coupon_list_fetch", System.currentTimeMillis()).applyChanges();
    }

    public static void saveDialogRecords(List<JsonObject> records) {
        pref.putString2("dialog_records", new JsonHelper().toJson(records)).applyChanges();
    }

    /**
     * Token and expiry are chained into one write so isFeedbackTokenExpired judges the token that
     * was just stored.
     */
    public static void saveFeedbackTokenInfo(String token, long tokenExpiredTime) {
        pref.putString2("feedback_token", token)
                .putLong2("feedback_token_expired_time", tokenExpiredTime)
                .applyChanges();
    }

    public static void saveLastChannel(String channel) {
        pref.putString2("last_channel", channel).applyChanges();
    }

    public static void saveLastLoginPhoneNumber(String phoneNumber, String countryCode) {
        // Going through getLoginPhoneNumbers applies the three-entry cap before the new number is
        // added.
        Map<String, String> map = getLoginPhoneNumbers();
        map.put(phoneNumber, countryCode);
        pref.putString2("login_phone_number_country_code",
                new Gson().toJson(map, new TypeToken<Map<String, String>>() {
                }.getType()))
                .applyChanges();
        // The latest number and country code are written to pref and flushed by the applyChanges
        // that follows; a null country code leaves the previous latest country code in place.
        pref.putString2("latest_login_phone_number", phoneNumber);
        if (countryCode != null) pref.putString2("latest_login_country_code", countryCode);
        pref.applyChanges();
    }

    /**
     * Returns the boolean from commitChanges; a ConcurrentModificationException while the list is
     * serialized, such as another thread changing it mid-write, gives false and nothing is stored.
     */
    public static boolean saveProxyManageCache(ArrayList<BoostConfig> configs) {
        try {
            String json = new JsonHelper().toJson(configs);
            return pref.putString2("proxymange_cache", json).commitChanges();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null id removes the entry so getQosID returns null instead of a stored value.
     */
    public static void saveQosID(String qosID) {
        if (qosID == null) {
            pref.remove2("qos_id").applyChanges();
            return;
        }

        pref.putString2("qos_id", qosID).applyChanges();
    }

    public static void saveQosInfo(String qosInfo) {
        pref.putString2("qos_info", qosInfo).applyChanges();
    }

    public static void saveRouterAccArea(String routerAccArea) {
        pref.putString2("router_acc_area", routerAccArea).commitChanges();
    }

    public static void saveRouterModel(String routerModel) {
        pref.putString2("router_model", routerModel).commitChanges();
    }

    public static void saveRouterType(String routerType) {
        pref.putString2("router_type", routerType).commitChanges();
    }

    public static void saveRouterVersion(String routerVersion) {
        pref.putString2("router_version", routerVersion).commitChanges();
    }

    /**
     * The session id cached by SignedRequest is cleared first, then the id and its update time are
     * committed together for getSessionIdUpdateTime.
     */
    public static void saveSessionID(String sessionID) {
        SignedRequest.clearSessionId();
        pref.putString2("session_id", sessionID)
                .putLong2("session_id_time", System.currentTimeMillis())
                .commitChanges();
    }

    /**
     * Writes only to today's key, so a count saved today is not seen by
     * getSplashScreenDisplayTimes tomorrow.
     */
    public static void saveSplashScreenDisplayTimes(String splashId, int times) {
        String key = String.format(Locale.getDefault(),
                "splash_screen_display_times_%s_%s",
                splashId, SPLASH_DISPLAY_DATE.format(new Date())
        );

        pref.putInt2(key, times).applyChanges();
    }

    public static void saveSubnetIp(String ip, String mask, String subnetIp) {
        String key = String.format(Locale.ENGLISH, "%s_%d_%d", "subnet_ip", IPUtils.ipToInt(ip), IPUtils.ipToInt(mask));
        pref.putString2(key, subnetIp).applyChanges();
    }

    public static void saveWelroTixFirmwareResponse(CheckkWelroTixFirmwareResponse firmware) {
        String json = new JsonHelper().toJson(firmware);
        pref.putString2("welrotix_firmware_response", json).applyChanges();
    }

    public static void saveWelroTixNeedEnableOTG() {
        pref.putBoolean2("welrotix_need_enable_otg", true).applyChanges();
    }

    public static void saveWelroTixSettingList(WelroTixSettingListResponse settingListResponse) {
        String json = new JsonHelper().toJson(settingListResponse);
        pref.putString2("welrotix_setting_list", json).applyChanges();
    }

    public static void saveWelroTixSuccessUsed(boolean value) {
        pref.putBoolean2("welrotix_success_used", value).applyChanges();
    }

    /**
     * Uses the same version-pair key as getVersionUpdateDisplayTimes, so the pair given must match
     * the one read.
     */
    static void saveVersionUpdateDisplayTimes(CheckVersionEvent event, int times) {
        pref.putInt2("update_display_times_" + event.currentVersion + "_" + event.minSupportVersion, times).applyChanges();
    }

    public static void setAccount(String account) {
        pref.putString2("account", account).applyChanges();
    }

    public static void setAllPushEnabled(boolean value) {
        pref.putBoolean2("all_push_enabled", value).applyChanges();
    }

    public static void setBooleanKeyValue(String key, boolean value) {
        pref.putBoolean2(key, value).applyChanges();
    }

    public static void setCalendarTips(boolean isTips) {
        pref.putBoolean2("is_calendar_tips", isTips).applyChanges();
    }

    public static void setDoubleWlan(boolean value) {
        pref.putBoolean2("is_double_wlan", value).applyChanges();
    }

    public static void setFirstTimeRequestLocation(boolean value) {
        pref.putBoolean2("first_time_request_location", value).applyChanges();
    }

    public static void setFloatKeyValue(String key, float value) {
        pref.putFloat2(key, value).applyChanges();
    }

    public static void setGaccCode(String gaccCode) {
        pref.putString2("gacc_code", gaccCode).applyChanges();
    }

    public static void setHaveDismissPushHint() {
        pref.putBoolean2("dismiss_push_hint", true).applyChanges();
    }

    public static void setHotfixLocalUrl(String url) {
        pref.putString2("hotfix_local_url", url).applyChanges();
    }

    public static void setHotfixLocalUrlMD5(String md5) {
        pref.putString2("hotfix_local_url_md5", md5).applyChanges();
    }

    public static void setIntKeyValue(String key, int value) {
        pref.putInt2(key, value).applyChanges();
    }

    public static void setLongKeyValue(String key, long value) {
        pref.putLong2(key, value).applyChanges();
    }

    public static void setMultiTunnelBoostEnabled(boolean value) {
        pref.putBoolean2("multi_tunnel_boost_enable", value).applyChanges();
    }

    public static void setRenewAfterBufferWarningDisplayed(boolean value) {
        pref.putBoolean2("renew_after_buffer_warning_displayed", value).applyChanges();
    }

    public static void setRenewWarningDisplayed(boolean value) {
        pref.putBoolean2("renew_warning_displayed", value).applyChanges();
    }

    public static void setSelectedApiEnv(String env) {
        pref.putString2("selected_api_env", env).applyChanges();
    }

    public static void setStringKeyValue(String key, String value) {
        pref.putString2(key, value).applyChanges();
    }

    public static void setUniPushEnabled(boolean value) {
        pref.putBoolean2("unipush_enabled", value).applyChanges();
    }

    public static void setUseReleaseHost(boolean value) {
        pref.putBoolean2("use_release_host", value).applyChanges();
    }

    public static void setViewNoticeDetail(boolean value) {
        pref.putBoolean2("have_view_notice_detail", value).applyChanges();
    }

    public static void setVipExpireDisplayed(boolean displayed) {
        pref.putBoolean2("vip_expired_hint_display", displayed).applyChanges();
    }

    public static void setVipExpiringDisplayed(boolean displayed) {
        pref.putBoolean2("vip_expiring_hint_display", displayed).applyChanges();
    }

    public static void setVipTestEnabled(boolean value) {
        pref.putBoolean2("vip_test_enabled", value).applyChanges();
    }

    /**
     * True when the configuration supports it or the local force flag is set, so the flag works
     * even with no configuration.
     */
    public static boolean supportIOSUUBar() {
        ConfigResponse config = getConfig();
        return (config != null && config.supportWelroTixIOS) || isWelroTixForceEnabled();
    }
}
