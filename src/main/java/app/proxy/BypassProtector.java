/*
 * Decides, before a proxy connection is made, whether its socket must be protected from the device
 * VPN. When the accelerated IP list is non-empty and the webview VPN setting is on, a target that
 * matches a console or webview host or route domain of any boost rule is left as it is. Every
 * other target with a non-empty list gets its socket bound and passed to ProxyManager.protect. In
 * all cases the target host is returned unchanged.
 */
package app.proxy;

import com.netease.uurouter.model.Danger;
import com.netease.uurouter.model.DangerConfig;
import com.netease.uurouter.model.Host;
import com.netease.uurouter.model.RouteDomain;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.vpn.BoostProxy;
import com.netease.uurouter.vpn.BoostRules;
import com.netease.uurouter.vpn.ProxyManager;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import app.proxy2.ProxySettings;

public final class BypassProtector implements ProxySettings {
    @Override
    public String protectIfNeeded(Socket socket, String host) throws IOException {
        Intrinsics.checkNotNullParameter(socket, "server");
        Intrinsics.checkNotNullParameter(host, "target");
        // With an empty accelerated IP list the socket is neither bound nor protected.
        if (!ProxyManager.INSTANCE.getAccIPList().isEmpty()) {
            if (PrefUtils.isWebviewVpnEnabled()) {
                // Targets matched by a boost rule are returned without protecting the socket.
                Iterator<BoostProxy> it = ProxyManager.getBoostProxyListCopy().iterator();
                while (it.hasNext()) {
                    BoostProxy boostProxy = it.next();
                    for (BoostRules boostRules : boostProxy.getRulesCopy()) {
                        Danger danger = boostRules.danger;
                        if (danger == null) {
                            continue;
                        }
                        DangerConfig consoleConfig = danger.consoleConfig;
                        // A rule without a console config is skipped before its webview config is
                        // checked, so its webview hosts and domains are never compared.
                        if (consoleConfig == null) {
                            continue;
                        }
                        // Hosts are tried before route domains, console before webview; the first
                        // match of any kind ends the whole search.
                        for (Host consoleHost : consoleConfig.hosts) {
                            if (consoleHost.match(host)) {
                                return host;
                            }
                        }
                        for (RouteDomain routeDomain : boostRules.danger.consoleConfig.routeDomains) {
                            if (routeDomain.match(host)) {
                                return host;
                            }
                        }
                        DangerConfig webviewConfig = boostRules.danger.webviewConfig;
                        if (webviewConfig == null) {
                            continue;
                        }
                        for (Host webviewHost : webviewConfig.hosts) {
                            if (webviewHost.match(host)) {
                                return host;
                            }
                        }
                        for (RouteDomain webviewDomain : boostRules.danger.webviewConfig.routeDomains) {
                            if (webviewDomain.match(host)) {
                                return host;
                            }
                        }
                    }
                }
            }
            // Binding to null takes an ephemeral port on the wildcard address; a socket that is
            // already bound makes this throw, and the IOException reaches the caller.
            socket.bind(null);
            DebugUtils.i("socket protect : " + host);
            ProxyManager.INSTANCE.protect(socket);
        }
        return host;
    }
}
