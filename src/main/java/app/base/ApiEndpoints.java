/*
 * Builds server and local device URLs from one shared environment config. A static block reads the
 * saved environment name through PrefUtils and asks EnvConfigFactory for a ProdEnvConfig. That
 * config's core host, which is either a saved core_host preference or the built-in default, feeds
 * the /app, /api and /happ base URLs. The nested path holders append fixed paths to those bases.
 * Device URLs use plain http and a gateway address instead. Most builders read the host again on
 * each call, so setCoreHost on envConfig reaches them at once, but the QaPaths fields are fixed
 * when that class loads.
 */
package app.base;

import android.text.TextUtils;

import com.netease.uurouter.utils.LocaleUtils;
import com.netease.uurouter.utils.NetworkManager;
import com.netease.uurouter.utils.PrefUtils;

import analytics.FeedbackLogger;

public final class ApiEndpoints {
    /**
     * Serves as the receiver for the static getHappBaseUrl and getApiBaseUrl helpers and for
     * getGatewayBaseUrl; the private constructor keeps it the only instance.
     */
    public static final ApiEndpoints INSTANCE = new ApiEndpoints();
    
    /**
     * All static getters share this field. It is set once when the class initializes, so a later
     * change to the saved environment name does not reach it.
     */
    public static final ProdEnvConfig envConfig;
    
    static {
        String selectedEnv = PrefUtils.getSelectedApiEnv();
        // The config's constructor reads core_host from preferences, so a host saved earlier is in
        // effect from the first URL built.
        envConfig = EnvConfigFactory.INSTANCE.createEnvConfig(selectedEnv);
    }
    
    private ApiEndpoints() {}

    public static final String getHappBaseUrl(ApiEndpoints receiver) {
        return receiver.buildHappUrl();
    }

    public static final String getApiBaseUrl(ApiEndpoints receiver) {
        return receiver.buildApiUrl();
    }

    /**
     * Goes through the static getCoreHost, so each call also asks NetworkManager to bind the
     * connected network before the host is read.
     */
    private String buildHappUrl() {
        return "https://" + getCoreHost() + "/happ";
    }

    private String buildApiUrl() {
        return "https://" + getCoreHost() + "/api";
    }

    /**
     * Holds paths under the /api base. Some getters are static and others are instance methods
     * reached through HotspotPaths.INSTANCE; both forms rebuild the URL from the current core host
     * on every call.
     */
    public static final class HotspotPaths {
        public static final HotspotPaths INSTANCE = new HotspotPaths();

        private HotspotPaths() {}

        public static final String getHotspotAccUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/hotspot/acc";
        }

        public static final String getHotspotAccLimitUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/hotspot/acc-limit";
        }

        public static final String getVipTrialUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/vip_trial";
        }

        public static final String getWebviewAccUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/webview/acc";
        }

        public static final String getWebviewAccLimitUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/webview/acc-limit";
        }

        public final String getQosUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/qos";
        }

        public final String getQosCancelUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/qos/cancel";
        }

        public final String getWelroTixAccLimitUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/welrotix/acc-limit";
        }

        public final String getWelroTixBoundUserUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/welrotix/bounduser";
        }

        public final String getWelroTixAccUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/welrotix/acc";
        }

        public final String getWelroTixStopAccUrl() {
            return getApiBaseUrl(ApiEndpoints.INSTANCE) + "/welrotix/stop-acc";
        }
    }

    /**
     * Holds question, notice, payment and package pages under the /happ base.
     */
    public static final class QaPaths {
        public static final QaPaths INSTANCE = new QaPaths();

        /**
         * These five URLs are computed once, in the static block, when QaPaths first loads. A
         * later setCoreHost does not change them, unlike the detail getters below, which read the
         * host on each call.
         */
        public static final String qaListUrl;
        public static final String qaUrl;
        public static final String qaMinorUrl;
        public static final String npayUrl;
        public static final String packageUrl;

        private QaPaths() {}

        static {
            // The list URL is taken from LocaleUtils as it is, instead of being built on the /happ
            // base here.
            String qaListUrl2 = LocaleUtils.getQAListUrl();
            qaListUrl = qaListUrl2;
            String base = getHappBaseUrl(ApiEndpoints.INSTANCE);
            qaUrl = base + "/qa";
            qaMinorUrl = getHappBaseUrl(ApiEndpoints.INSTANCE) + "/qa/minor";
            npayUrl = getHappBaseUrl(ApiEndpoints.INSTANCE) + "/npay";
            packageUrl = getHappBaseUrl(ApiEndpoints.INSTANCE) + "/package";
        }

        public static final String getQaDetailUrl(String id) {
            return getHappBaseUrl(ApiEndpoints.INSTANCE) + "/qa/detail/" + id;
        }

        public static final String getQaDetailPageUrl(String id) {
            return getHappBaseUrl(ApiEndpoints.INSTANCE) + "/qa/detail/" + id;
        }

        public static final String getNoticeDetailUrl(String id) {
            return getHappBaseUrl(ApiEndpoints.INSTANCE) + "/notice/detail/" + id;
        }

        public static final String getNoticeDetailPageUrl(String id) {
            return getHappBaseUrl(ApiEndpoints.INSTANCE) + "/notice/detail/" + id;
        }
    }

    /**
     * Holds account, login, VIP, payment, push and other app endpoints, each rebuilt on the /app
     * base at call time.
     */
    public static final class AccountPaths {
        public static final AccountPaths INSTANCE = new AccountPaths();

        private AccountPaths() {}

        public final String getExtraUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/extra";
        }

        public final String getUnderageClearUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/underage/clear";
        }

        public final String getUnderageExitUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/underage/exit";
        }

        public final String getUnderageEnterUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/underage/enter";
        }

        public final String getFeedbackTokenUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/feedback/token";
        }

        public final String getMyTabUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/my_tab";
        }

        /**
         * Builds on getOneClickLoginUrl, which gives <app base>/account/login/oneclick/check.
         */
        public static final String getOneClickCheckUrl() {
            return getOneClickLoginUrl() + "/check";
        }

        public static final String getVipRedeemUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/vip/redeem";
        }

        public static final String getRedpointUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/redpoint";
        }

        public static final String getRnCheckUpdateUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/rn/checkupdate";
        }

        public static final String getShareImageUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/share/image";
        }

        public static final String getPushSubscribeUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/push/subscribe";
        }

        public static final String getPushUnsubscribeUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/push/unsubscribe";
        }

        public static final String getCodeUpVerifyUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/code/up/verify";
        }

        public static final String getVipUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/vip";
        }

        public static final String getWxLoginUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/login/wx";
        }

        public static final String getAccountChangeUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/change";
        }

        public static final String getAccountInfoUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/info";
        }

        public static final String getAccountLoginUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/login";
        }

        /**
         * z picks the verdict segment: (true, "42") gives <app base>/v2/baike/attitude/useful/42,
         * and (false, "42") gives .../useless/42.
         */
        public static final String getBaikeAttitudeUrl(boolean z, String id) {
            StringBuilder sb = new StringBuilder();
            sb.append(ApiEndpoints.getAppBaseUrl());
            sb.append("/v2/baike/attitude/");
            sb.append(z ? "useful" : "useless");
            sb.append('/');
            sb.append(id);
            return sb.toString();
        }

        public static final String getUuBoxFirmwareCheckUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/uubox/v2/checkfirmware";
        }

        public static final String getCodeUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/code";
        }

        public static final String getCodeVerifyUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/code/verify";
        }

        public static final String getVipCouponsUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/vip/coupons";
        }

        public static final String buildPathUrl(String path) {
            return getAppBaseUrl() + (path != null ? path : "");
        }

        public static final String getAuthUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/auth";
        }

        public static final String getConfigUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/config";
        }

        public static final String getDialogUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/dialog";
        }

        public static final String getFpTokenUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/common/fp/token";
        }

        public static final String getNoticeUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/notice";
        }

        public static final String getCodeUpUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/code/up";
        }

        public static final String getVersionUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/version";
        }

        public static final String getLogoutUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/logout";
        }

        public static final String getPayOrderUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/pay/order";
        }

        public static final String getPayVerifyUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/pay/verify";
        }

        public static final String getOneClickLoginUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/account/login/oneclick";
        }
    }

    /**
     * Device paths under /app. The welrotix entries in HotspotPaths use /api instead.
     */
    public static final class WelroTixPaths {
        public static final WelroTixPaths INSTANCE = new WelroTixPaths();

        private WelroTixPaths() {}

        public final String getFirmwareCheckUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/welrotix/checkfirmware";
        }

        public final String getUnbindUrl() {
            return ApiEndpoints.getAppBaseUrl() + "/welrotix/unbind";
        }

        public static final String getBindUrl() {
            return getAppBaseUrl() + "/welrotix/bind";
        }

        public static final String getUploadSettingUrl() {
            return getAppBaseUrl() + "/welrotix/setting/upload";
        }

        public static final String getSettingListUrl() {
            return getAppBaseUrl() + "/welrotix/setting/list";
        }
    }

    /**
     * Holds URLs on a local device, reached over plain http at the given IP; getGatewayBaseUrl
     * resolves an empty IP.
     */
    public static final class RouterPaths {
        public static final RouterPaths INSTANCE = new RouterPaths();

        private RouterPaths() {}

        public static final String getFirmwareUrl(String ip) {
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/sys/firmware";
        }

        public static final String buildUrl(String ip, String path) {
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + (path != null ? path : "");
        }

        public static final String getLedUrl(String ip) {
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/sys/led";
        }

        public static final String getLoginUrl(String ip) {
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/sys/login";
        }

        public static final String getMacUrl(String ip) {
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/sys/mac";
        }

        public static final String getRepeaterStatusUrl(String ip) {
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/wlan/repeaterstatus";
        }

        public static final String getSnUrl(String ip) {
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/sys/sn";
        }

        public static final String getWanUrl(String ip) {
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/wan";
        }

        public static final String getWlanUrl(String ip, boolean wlan0) {
            if (wlan0) {
                return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/wlan0";
            }
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/wlan";
        }

        /**
         * Uses the same switch as getWlanUrl, with /ssid appended to either interface path.
         */
        public static final String getWlanSsidUrl(String ip, boolean wlan0) {
            if (wlan0) {
                return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/wlan0/ssid";
            }
            return ApiEndpoints.INSTANCE.getGatewayBaseUrl(ip) + "/api/wlan/ssid";
        }
    }

    /**
     * Holds the core host for one config object: a cached copy of the core_host preference, plus a
     * default that the subclass supplies. setCoreHost keeps the field and the preference in step.
     */
    public abstract static class BaseHostConfig {
        /**
         * Null when nothing is saved. It is read only when the object is constructed, so only
         * setCoreHost on this same object changes what getCoreHost returns.
         */
        private String coreHost = PrefUtils.getPref().getString("core_host", null);

        public abstract String getDefaultHost();

        public final String getCoreHost() {
            String icoreHost = this.coreHost;
            // Only null falls back to the default; setCoreHost maps an empty host to null, so it
            // never caches an empty string.
            return icoreHost == null ? getDefaultHost() : icoreHost;
        }

        // Stores a non-empty host, otherwise removes the saved one
        public final void setCoreHost(String host) {
            // TextUtils.isEmpty and the null/length test below agree, so the field and the stored
            // preference are always cleared or set together.
            coreHost = TextUtils.isEmpty(host) ? null : host;
            if (host == null || host.length() == 0) {
                PrefUtils.getPref().remove("core_host").apply();
            } else {
                PrefUtils.getPref().putString("core_host", host).apply();
                // Only a newly set host is logged; clearing the host writes no log entry.
                FeedbackLogger.Companion.info("NETWORK", "更新core host为:" + host);
            }
        }
    }

    /**
     * Holds fixed production hosts and IPs on top of the overridable core host from
     * BaseHostConfig.
     */
    public static class ProdEnvConfig extends BaseHostConfig {
        @Override
        public String getDefaultHost() {
            return "api-gateway.example";
        }

        public String getPrimaryIp() {
            return "203.0.113.10";
        }

        /**
         * The log_host setting, else the fixed log host.
         */
        public String getLogHost() {
            // Unlike core_host, this is read again on each call, so a changed log_host takes
            // effect without building a new config.
            return PrefUtils.getPref().getString("log_host", "telemetry.example");
        }

        public String getApiHost() {
            return "api.example";
        }

        /**
         * Key of the core host's DNS strategy: the host in use, so a core_host setting keeps its own.
         */
        public String getHostKey() {
            return getCoreHost();
        }

        public String getFallbackIp() {
            return "203.0.113.20";
        }

        public String getActivityHost() {
            return "promo.example";
        }

        public String getServiceHost() {
            return "support.example";
        }

        public String getBackupIp() {
            return "203.0.113.30";
        }

        /**
         * Always false, so ApiEndpoints.isTestEnv() reports false whatever environment name was
         * saved.
         */
        public boolean isTestEnv() {
            return false;
        }
    }

    /**
     * API host by environment. EnvConfigFactory builds the production config for every environment,
     * so both give the core host in use.
     */
    public static final class Host {
        private Host() {}

        public static String testApiHost() {
            // Builds a new config on each call, whose constructor reads core_host from preferences
            // again. Unlike getCoreHost, it does not bind the network first.
            return EnvConfigFactory.INSTANCE.createEnvConfig("test").getCoreHost();
        }

        public static String prodApiHost() {
            // Reads the shared config directly, also without the network binding step.
            return envConfig.getCoreHost();
        }
    }

    /**
     * Binds the connected network before each host lookup, so every URL built on the /app, /api or
     * /happ base repeats that call.
     */
    public static final String getCoreHost() {
        NetworkManager.getInstance().autoBindConnectedNetwork();
        return envConfig.getCoreHost();
    }

    public static final String getPrimaryIp() {
        return envConfig.getPrimaryIp();
    }

    public static final String getAppBaseUrl() {
        return "https://" + getCoreHost() + "/app";
    }

    /**
     * Binds the network the same way as getCoreHost before reading the log host.
     */
    public static final String getLogHost() {
        NetworkManager.getInstance().autoBindConnectedNetwork();
        return envConfig.getLogHost();
    }

    public static final String getFallbackIp() {
        return envConfig.getFallbackIp();
    }

    public static final String getRouterBaseUrl() {
        return "https://" + getLogHost() + "/router/";
    }

    public static final String getBackupIp() {
        return envConfig.getBackupIp();
    }

    public static final boolean isTestEnv() {
        return envConfig.isTestEnv();
    }

    // Uses the current network gateway when no address is given
    public final String getGatewayBaseUrl(String gatewayIp) {
        // TextUtils.isEmpty treats null and "" alike, so either one selects the gateway that
        // NetworkManager reports.
        if (TextUtils.isEmpty(gatewayIp)) {
            return "http://" + NetworkManager.getGatewayIp();
        }
        return "http://" + gatewayIp;
    }

    public final String getWelroTixConfigUrl() {
        // Uses the fixed activity host, so it ignores core_host and skips the network binding
        // step.
        return "https://" + envConfig.getActivityHost() + "/welrotix/config";
    }
}
