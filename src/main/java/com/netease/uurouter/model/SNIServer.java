package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

import analytics.FeedbackLogger;

public class SNIServer implements Validatable {
    // SNI主机IP
    @Expose
    @SerializedName("sni_ip")
    public String ip;

    // 端口映射表
    @Expose
    @SerializedName("port_map")
    public Map<String, Integer> portMap;

    // 混淆SNI数据混淆秘钥
    @Expose
    @SerializedName("obfs_key")
    public int key;

    public SNIServer() {}

    /**
     * Starts with key 0 and an empty port map, so validity then rests only on ip.
     */
    public SNIServer(String ip) {
        this.ip = ip;
        this.key = 0;
        this.portMap = new HashMap<>();
    }

    @Override
    public boolean isValid() {
        if (!StringUtils2.isNotEmpty(ip))
            return false;
        // A missing port_map is replaced by an empty map, which passes the key loop with no
        // entries.
        if (portMap == null) {
            portMap = new HashMap<>();
        }

        try {
            // Each key must parse as a decimal int, e.g. "443" passes and "https" fails; map
            // values are not checked, and the loop variable shadows the key field.
            for(String key : portMap.keySet()) {
                Integer.parseInt(key);
            }
            return true;
        } catch (NumberFormatException e) {
            // The whole object, including the offending map, is logged as JSON.
            FeedbackLogger.warn("BOOST", "SNIServer不合法: " + new JsonHelper().toJson(this));
            return false;
        }
    }

    @Override
    public String toString() {
        return new JsonHelper().toJson(this);
    }
}
