/*
 * Gson-mapped boost reply carrying the node list, hosts, account, routes, route domains and
 * several config objects, on top of the status, reason and message fields from RNNetworkResponse.
 * Deserialization fills the fields, and isValid then both normalises and checks them. It replaces
 * null hosts, route domains, node list, routes and console configs with empty lists, and null game
 * config and danger with new instances. It rejects the response when the node list is empty, the
 * account is missing, or the account's identifiers fail the final check.
 */
package com.netease.uurouter.model.response.rn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Acc;
import com.netease.uurouter.model.AccConfig;
import com.netease.uurouter.model.Account;
import com.netease.uurouter.model.ConsoleConfig;
import com.netease.uurouter.model.Danger;
import com.netease.uurouter.model.GameConfig;
import com.netease.uurouter.model.Host;
import com.netease.uurouter.model.Route;
import com.netease.uurouter.model.RouteDomain;
import com.netease.uurouter.model.SpeedTestConfig;
import com.ps.hybrid.model.HybridProxyConfig;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringUtils2;

import analytics.FeedbackLogger;

public class AccResponse extends RNNetworkResponse {
    @SerializedName("acc")
    @Expose
    public List<Acc> acc;

    @SerializedName("hosts")
    @Expose
    public List<Host> hosts;

    @SerializedName("account")
    @Expose
    public Account account;

    @SerializedName("config")
    @Expose
    public AccConfig config;

    @SerializedName("speed_test_config")
    @Expose
    public SpeedTestConfig speedTestConfig;

    @SerializedName("route")
    @Expose
    public List<Route> route;

    @SerializedName("route_domains")
    @Expose
    public List<RouteDomain> routeDomains;

    @SerializedName("game_config")
    @Expose
    public GameConfig gameConfig;

    @SerializedName("console_config")
    @Expose
    public List<ConsoleConfig> consoleConfigs;

    @SerializedName("danger")
    @Expose
    public Danger danger;

    @SerializedName("hybrid_proxy_config")
    @Expose
    public HybridProxyConfig hybridProxyConfig;

    /**
     * Mutates the object, so call it before reading the defaulted fields; config, speedTestConfig
     * and hybridProxyConfig are never defaulted and can still be null afterwards.
     */
    public boolean isValid() {
        if (hosts == null) hosts = new ArrayList<>();
        if (routeDomains == null) routeDomains = new ArrayList<>();
        if (acc == null) acc = new ArrayList<>();
        if (route == null) route = new ArrayList<>();
        if (gameConfig == null) gameConfig = new GameConfig();
        if (consoleConfigs == null) consoleConfigs = new ArrayList<>();
        if (danger == null) danger = new Danger();

        // An empty node list is the only failure that writes a warning under the BOOST tag; a
        // missing account fails without logging.
        if (acc.isEmpty()) {
            FeedbackLogger.warn("BOOST", "加速节点列表为空");
            return false;
        }
        if (account == null) {
            return false;
        }
        // An invalid speed-test config only logs a warning and does not fail validation, and a
        // null one is accepted with no log at all.
        if (speedTestConfig != null && !speedTestConfig.isValid()) {
            FeedbackLogger.warn("BOOST", "无有效测速端口配置，使用默认测速端口");
        }
        // The account id and the gacc code go together into one StringUtils2.isNotEmpty call,
        // whose answer is the final result.
        return StringUtils2.isNotEmpty(new String[]{account.getAccount(), account.getGaccCode()});
    }
}
