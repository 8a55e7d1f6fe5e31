/*
 * Rule that matches host names against a domain regex and decides between the acceleration tunnel
 * and the listed SNIServer destinations. isValid filters the destinations and logs each rejection
 * under the BOOST tag.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

import analytics.FeedbackLogger;

public class Host implements Validatable {

//    域名
    @SerializedName("domain")
    @Expose
    public String domain;

//    与域名对应的SNIServer
    @SerializedName("destination")
    @Expose
    public List<SNIServer> sniServers;

//    是否使用加速隧道，如果为true，就走加速隧道，否则服务器应该返回destinations
// acc_tunnel为true，destinations可以为空
    @SerializedName("acc_tunnel")
    @Expose
    public boolean accTunnel;

    /**
     * Compiled on the first match call and never rebuilt, so changing domain afterwards does not
     * change matching.
     */
    private Pattern mDomainPattern;

    public boolean match(String input) {
        if (mDomainPattern == null) {
            try {
                mDomainPattern = Pattern.compile(domain);
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
                // An invalid regex falls back to an empty pattern, which matches() accepts only
                // for the empty string.
                mDomainPattern = Pattern.compile("");
            }
        }
        return mDomainPattern.matcher(input).matches();
    }

    @Override
    public boolean isValid() {
        if (!StringUtils2.isNotEmpty(domain)) {
            FeedbackLogger.warn("BOOST", "Host域名不合法: " + new JsonHelper().toJson(this));
            return false;
        }
        sniServers = StringUtils2.filterValid(sniServers, sniServer -> FeedbackLogger.warn("BOOST", "SNIServer不合法：" + sniServer));
        // A host passes with at least one destination or with accTunnel true; with accTunnel false
        // and no destinations it is rejected.
        if (sniServers.isEmpty() && !accTunnel) {
            FeedbackLogger.warn("BOOST", "Host不合法: " + new JsonHelper().toJson(this));
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new JsonHelper().toJson(this);
    }
}
