/*
 * Per-game runtime settings parsed from JSON, stored mostly as int flags. The field initializers
 * supply the defaults (isP2PGame 1, the other flags 0, the port lists empty arrays) when Gson
 * builds the object through the implicit no-argument constructor and a key is absent.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.Validatable;

/**
 * 运行游戏参数
 */

public class GameConfig implements Validatable {

//    默认是p2p对战类游戏
    @SerializedName("is_p2p_game")
    @Expose
    public int isP2PGame = 1;
//    强制要求使用HTTP代理
    @SerializedName("http_proxy_only")
    @Expose
    public int onlyHttpProxy = 0;
    @SerializedName("asphalt_tcp")
    @Expose
    public int asphaltTcp = 0;

    @SerializedName("proxy_reload_vpn")
    @Expose
    public int proxyReloadVpn = 0;

    @SerializedName("stun_reload_vpn")
    @Expose
    public int stunReloadVpn = 0;

    @SerializedName("npln_mode")
    @Expose
    public int nplnMode = 0;

    /**
     * Starts as an empty array rather than null, so it stays iterable unless the JSON sets it to
     * null explicitly.
     */
    @SerializedName("npln_port_list")
    @Expose
    public int[] nplnPortList = new int[0];

    @SerializedName("npln_port_ip_whitelist")
    @Expose
    public String[] nplnPortIpWhiteList = new String[0];

    // 主机热点双通道
    @SerializedName("hotspot_dual_channel_android")
    @Expose
    public int hotspotDualChannel = 0;

    /**
     * Only the exact value 1 enables the feature; 2 or -1 both count as disabled.
     */
    public boolean isHotspotDualChannelEnable() {
        return hotspotDualChannel == 1;
    }

    @SerializedName("multi_send_to_console")
    @Expose
    public int multiSend2Console = 0;


    @Override
    public boolean isValid() {
        return true;
    }
}
