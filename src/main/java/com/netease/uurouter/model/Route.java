package com.netease.uurouter.model;

import androidx.core.util.PatternsCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.vpn.IpSubnet;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

import analytics.FeedbackLogger;

// 路由表项
public class Route implements Validatable {

    /**
     * Built lazily from ip and mask and never reset, so changes to those public fields after the
     * first lookup are not seen.
     */
    private IpSubnet mSubnet;
    /**
     * The IP_ADDRESS pattern check is skipped for exactly this string, in ip as well as in mask.
     */
    private static final String ROUTE_ZERO = "0.0.0.0";

    // 目标IP
    @SerializedName("ip")
    @Expose
    public String ip;
    // 目标子网掩码
    @SerializedName("mask")
    @Expose
    public String mask;
    // 是否走加速通道
    @SerializedName("is_vpn")
    @Expose
    public boolean isVpn;

    public Route(String ip, String mask, boolean isVpn) {
        this.ip = ip;
        this.mask = mask;
        this.isVpn = isVpn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Route route = (Route) o;

        if (isVpn != route.isVpn) return false;
        // ip and mask are dereferenced directly here and in hashCode, so both methods assume the
        // two are non-null.
        if (!ip.equals(route.ip)) return false;
        return mask.equals(route.mask);

    }

    @Override
    public int hashCode() {
        int result = ip.hashCode();
        result = 31 * result + mask.hashCode();
        result = 31 * result + (isVpn ? 1 : 0);
        return result;
    }

    @Override
    public boolean isValid() {
        if (!StringUtils2.isNotEmpty(ip, mask)
                || !ROUTE_ZERO.equals(ip) && !PatternsCompat.IP_ADDRESS.matcher(ip).find()
                || !ROUTE_ZERO.equals(mask) && !PatternsCompat.IP_ADDRESS.matcher(mask).find()) {
            FeedbackLogger.warn("BOOST", "路由数据不合法: " + new JsonHelper().toJson(this));
            return false;
        } else {
            return true;
        }
    }

    // 是否不应该走路由
    public boolean shouldNotRoute(String ipAddress) {
        // If IpSubnet throws NumberFormatException the method returns false and mSubnet stays
        // null, so the parse is retried on each later call.
        if (mSubnet == null) {
            try {
                mSubnet = new IpSubnet(ip, mask);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        // True only when the subnet contains the address and the entry is not a VPN route;
        // shouldRoute is the mirror on isVpn, so for one address at most one of the two is true.
        return mSubnet.contains(ipAddress) && !isVpn;
    }

    // 是否应该走路由
    public boolean shouldRoute(String ipAddress) {
        if (mSubnet == null) {
            try {
                mSubnet = new IpSubnet(ip, mask);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Same lazy build as shouldNotRoute; a parse failure also returns false here, so an
        // unparsable entry answers false to both.
        return mSubnet.contains(ipAddress) && isVpn;
    }

    @Override
    public String toString() {
        return ip + "/" + mask + "(" + isVpn + ")";
    }
}
