/*
 * Holds the acceleration rules for one game, read from JSON by Gson or built through the
 * constructor, and answers questions about them. Identity is gid alone: equals and hashCode both
 * use it, so gid must be non-null and rules sharing a gid collapse in hash-based collections.
 * routes is an insertion-ordered set that addRoute prepends to and getRouteListCopy and
 * isHitRouteRule read, so all three need it non-null.
 */
package com.netease.uurouter.vpn;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Danger;
import com.netease.uurouter.model.GameConfig;
import com.netease.uurouter.model.Host;
import com.netease.uurouter.model.Route;
import com.netease.uurouter.model.RouteDomain;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

@Keep
public class BoostRules {

    @Expose
    @SerializedName("gid")
    public String gid;

    @Expose
    @SerializedName("game_id")
    public String gameId;

    @Expose
    @SerializedName("route")
    public LinkedHashSet<Route> routes;

    @Expose
    @SerializedName("route_domains")
    public List<RouteDomain> routeDomains;

    @Expose
    @SerializedName("hosts")
    public List<Host> hosts;

    @Expose
    @SerializedName("enable_tcp_encryption")
    public boolean enableTcpEncryption;

    @Expose
    @SerializedName("udpIpList")
    public String[] udpIpList;

    @Expose
    @SerializedName("udpPortList")
    public int[] udpPortList;

    @Expose
    @SerializedName("tcpIpList")
    public String[] tcpIpList;

    @Expose
    @SerializedName("tcpPortList")
    public int[] tcpPortList;

    @Expose
    @SerializedName("is_p2p_game")
    public int isP2PGame;

    @Expose
    @SerializedName("http_proxy_only")
    public int onlyHttpProxy;

    @Expose
    @SerializedName("boost_type")
    public int boostType;

    /**
     * Stays -1 for objects made by the constructor, which does not set it.
     */
    @Expose
    @SerializedName("beginTime")
    public long beginTime = -1;

    @Expose
    @SerializedName("game_config")
    public GameConfig gameConfig;

    @Expose
    @SerializedName("danger")
    public Danger danger;

    @Expose
    @SerializedName("acc_setting")
    public String accSetting;

    public BoostRules(String gid,
                      String gameId,
                      LinkedHashSet<Route> routes,
                      List<RouteDomain> routeDomains,
                      List<Host> hosts,
                      boolean enableTcpEncryption,
                      String[] udpIpList,
                      int[] udpPortList,
                      String[] tcpIpList,
                      int[] tcpPortList,
                      int isP2PGame,
                      int onlyHttpProxy,
                      int boostType,
                      GameConfig gameConfig,
                      Danger danger,
                      String accSetting) {
        this.gid = gid;
        this.gameId = gameId;
        this.routes = routes;
        this.routeDomains = routeDomains;
        this.hosts = hosts;
        this.enableTcpEncryption = enableTcpEncryption;
        this.udpIpList = udpIpList;
        this.udpPortList = udpPortList;
        this.tcpIpList = tcpIpList;
        this.tcpPortList = tcpPortList;
        this.isP2PGame = isP2PGame;
        this.onlyHttpProxy = onlyHttpProxy;
        this.boostType = boostType;
        this.gameConfig = gameConfig;
        this.danger = danger;
        this.accSetting = accSetting;
    }

    /**
     * Builds a new set with the route first and the old entries after it in their order, then
     * replaces the field; a route already present by Route.equals leaves the set and its order
     * untouched.
     */
    void addRoute(Route route) {
        if (!this.routes.contains(route)) {
            final LinkedHashSet<Route> routeSet = new LinkedHashSet<>();
            routeSet.add(route);
            routeSet.addAll(this.routes);
            this.routes = routeSet;
        }
    }

    /**
     * Any positive value counts as on; zero or a negative value means off.
     */
    public boolean checkOnlyHttpProxy() {
        return onlyHttpProxy > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoostRules)) return false;

        final BoostRules dstRuler = (BoostRules) o;
        return this.gid.equals(dstRuler.gid);
    }

    /**
     * A snapshot in the set's order, so later changes through addRoute do not show up in it.
     */
    List<Route> getRouteListCopy() {
        return new ArrayList<>(routes);
    }

    /**
     * Returns null when there is no danger section or it has no webview config; otherwise the list
     * held in that config itself.
     */
    public List<String> getWebViewWhiteDomainList(){
        if(this.danger == null || this.danger.webviewConfig == null){
            return null;
        }
        return this.danger.webviewConfig.whiteDomains;
    }

    @Override
    public int hashCode() {
        return this.gid.hashCode();
    }

    /**
     * Linear scan comparing each route's ip to the argument by exact string equality; an empty
     * route set gives false.
     */
    public boolean isHitRouteRule(String ip) {
        for (Route next : routes) {
            if (next.ip.equals(ip)) {
                return true;
            }
        }
        return false;
    }

}
