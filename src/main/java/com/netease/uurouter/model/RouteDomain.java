/*
 * Domain routing rule whose domain field is a regular expression, with flags for accelerating DNS
 * lookups and traffic, and the DNS server to use. match compiles the expression on its first call
 * and caches it.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.network.Validatable;

import app.codec.StringUtils2;

/**
 * 路由域名配置
 */
public class RouteDomain implements Validatable {
    @Expose
    @SerializedName("acc_dns")
    public boolean accDNS; // 域名走加速
    @Expose
    @SerializedName("acc_traffic")
    public boolean accTraffic; // 该域名流量走加速
    @Expose
    @SerializedName("domain")
    public String domain; // 域名，可以用正则表达式
    @Expose
    @SerializedName("dns_server")
    public String dnsServer; // DNS服务器地址

    /**
     * Compiled lazily by match and never reset, so later changes to domain are not picked up.
     */
    private Pattern mDomainPattern;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(domain, dnsServer);
    }

    public boolean match(String host) {
        if (mDomainPattern == null) {
            try {
                mDomainPattern = Pattern.compile(domain);
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
                // On an invalid expression the empty pattern is cached instead, which under
                // matches() accepts only an empty host, so the rule matches no real host.
                mDomainPattern = Pattern.compile("");
            }
        }
        // matches() needs the whole host to match: domain "a\.example\.com" does not match
        // "b.a.example.com".
        return mDomainPattern.matcher(host).matches();
    }
}
