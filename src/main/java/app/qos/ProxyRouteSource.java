/*
 * Supplies at most one latency probe target: the accelerator IP of the proxy model tied to the
 * default route's gid, paired with the fixed port 9999. Each broken link in that chain (no route
 * model or gid, no proxy model for the gid, an IP that does not resolve) logs an error under the
 * QOS tag and returns an empty list instead of throwing.
 */
package app.qos;

import app.latency.LatencyProber;

import analytics.FeedbackLogger;

import com.netease.uurouter.vpn.BoostProxy;
import com.netease.uurouter.vpn.BoostRules;
import com.netease.uurouter.vpn.ProxyManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ProxyRouteSource implements RouteSource {

    public static final ProxyRouteSource INSTANCE = new ProxyRouteSource();

    private ProxyRouteSource() {
    }

    @Override
    public List<LatencyProber.ProbeTarget> getRoutes() {
        BoostRules routeModel = ProxyManager.getDefaultRouteModel();
        if (routeModel == null || routeModel.gid == null || routeModel.gid.isEmpty()) {
            FeedbackLogger.Companion.error("QOS", "no gid");
            return CollectionsKt.emptyList();
        }

        BoostProxy proxyModel = ProxyManager.getProxyModel(routeModel.gid);
        if (proxyModel == null) {
            FeedbackLogger.Companion.error("QOS", "no proxy model");
            return CollectionsKt.emptyList();
        }

        String ip = proxyModel.acc.ip;
        try {
            // A literal IP is parsed without a network lookup, while a host name triggers DNS
            // resolution; an unresolvable value ends in the catch below.
            InetAddress ia = InetAddress.getByName(ip);
            return CollectionsKt.listOf(new LatencyProber.ProbeTarget(ia, 9999));
        } catch (UnknownHostException e) {
            FeedbackLogger.Companion.error("QOS", "invalid dest ip(" + ip + ")");
            return CollectionsKt.emptyList();
        }
    }
}
