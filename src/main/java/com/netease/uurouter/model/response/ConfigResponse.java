/*
 * Gson-mapped app configuration bundling urls, domain lists, driver and proxy switches, sharing
 * and agreement data. Field initializers set defaults that remain when the JSON omits a key,
 * provided Gson builds the object through the implicit no-arg constructor. isValid repairs
 * agreements instead of rejecting the response, so it should run before agreements is read.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Agreements;
import com.netease.uurouter.model.BaikeUrls;
import com.netease.uurouter.model.ChannelIntent;
import com.netease.uurouter.model.Config;
import com.netease.uurouter.model.DomainIPMap;
import com.netease.uurouter.model.DriverConfig;
import com.netease.uurouter.model.BrabeLor;
import com.netease.uurouter.model.GrayscaleSwitch;
import com.netease.uurouter.model.GreyMode;
import com.netease.uurouter.model.QRCodeUrls;
import com.netease.uurouter.model.ShareInfo;
import com.netease.uurouter.model.SmsCountryCode;
import com.netease.uurouter.model.SplashScreenConfig;
import com.netease.uurouter.model.WebUrls;

import java.util.ArrayList;
import java.util.List;

public class ConfigResponse extends UUNetworkResponse {
    @SerializedName("ts")
    @Expose
    public long ts;

    @SerializedName("config")
    @Expose
    public Config config;

    /**
     * The default is 10 * 60 * 1000 = 600000, kept only when "account_limit_duration" is absent.
     */
    @SerializedName("account_limit_duration")
    @Expose
    public int accountLimitDuration = 10 * 60 * 1000; /* 10分钟 */

    /**
     * May be null when the key is missing. isValid checks none of the lists.
     */
    @SerializedName("domain_ip_map")
    @Expose
    public List<DomainIPMap> domainIPMaps;

    /**
     * Declared as ArrayList rather than List, so Gson fills it with an ArrayList and callers may
     * rely on that type.
     */
    @SerializedName("domain_black_list")
    @Expose
    public ArrayList<String> domainBlackList;

    @SerializedName("allowed_domains_pattern")
    @Expose
    public List<String> allowedDomainsPattern;

    @SerializedName("splash_screen")
    @Expose
    public ArrayList<SplashScreenConfig> splashScreenConfigs;

    @SerializedName("user_agreement")
    @Expose
    public Agreements agreements;

    @SerializedName("baike_urls")
    @Expose
    public BaikeUrls baikeUrls;

    @SerializedName("web_urls")
    @Expose
    public WebUrls webUrls;

    @SerializedName("qr_code_urls")
    @Expose
    public QRCodeUrls qrCodeUrls;

    /**
     * Stays false unless the JSON sets "enable_android_push" to true.
     */
    @SerializedName("enable_android_push")
    @Expose
    public boolean enablePush = false;

    @SerializedName("channel_score")
    @Expose
    public List<ChannelIntent> channelIntents;

    @SerializedName("share_info")
    @Expose
    public ShareInfo shareInfo;

    /**
     * Defaults to 0 when "limit_fd_count" is missing.
     */
    @SerializedName("limit_fd_count")
    @Expose
    public int limitFdCount = 0;

    @SerializedName("sms_country_code")
    @Expose
    public SmsCountryCode smsCountryCode;

    @SerializedName("enable_rear_delay")
    @Expose
    public boolean enableRearDelay;

    /**
     * 开启http代理基础端口
     */
    @SerializedName("http_proxy_base_port")
    @Expose
    public int httpProxyBasePort;

    /**
     * ap接口的名字
     */
    @SerializedName("ap_interface_names_android")
    @Expose
    public List<String> apInterfaceNames;

    /**
     * 驱动打印详细日志
     */
    @SerializedName("driver_verbose")
    @Expose
    public boolean driverVerbose;

    /**
     * 驱动抓包
     */
    @SerializedName("driver_pcap")
    @Expose
    public boolean driverPcap;

    @SerializedName("usbwifi_driver_config")
    @Expose
    public DriverConfig usbWifiDriverConfig;

    /**
     * Read from the "fix_tool" key.
     */
    @SerializedName("fix_tool")
    @Expose
    public BrabeLor brabeLor;

    /**
     * usb共享支持的版本, example: 535
     */
    @SerializedName("usbwifi_support_version")
    @Expose
    public int usbWifiSupportVersion = 535;

    /**
     * 是否开启tcp流量加密
     */
    @SerializedName("enable_tcp_encryption")
    @Expose
    public boolean enableTcpEncryption;

    /**
     * 插件打印详细日志
     */
    @SerializedName("plugin_verbose")
    @Expose
    public boolean pluginVerbose;

    /**
     * The JSON key "android_dual_channel" differs from the field name. The default is false.
     */
    @SerializedName("android_dual_channel")
    @Expose
    public boolean enableWelroTixDualChannel = false;

    @SerializedName("grayscale_switch")
    @Expose
    public GrayscaleSwitch grayscaleSwitch;

    /**
     * The JSON key android_support_welrotix_ios maps here and defaults to false.
     */
    @SerializedName("android_support_welrotix_ios")
    @Expose
    public boolean supportWelroTixIOS = false;

    /**
     * Defaults to 120 when "qos_cool_time" is absent. Zero or negative values from the JSON are
     * taken as is.
     */
    @SerializedName("qos_cool_time")
    @Expose
    public int qosCoolTime = 120;

    @SerializedName("grey_mode")
    @Expose
    public GreyMode greyMode;
    /**
     * Never rejects the response. A null agreements, or one whose isValid is false, is replaced by
     * a fresh Agreements, so after this call agreements is non-null and the method returns true.
     */
    @Override
    public boolean isValid() {
        if (agreements == null || !agreements.isValid()) {
            agreements = new Agreements();
        }
        return true;
    }
}
