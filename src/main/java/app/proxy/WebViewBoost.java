/*
 * Picks an accelerated proxy for WebView connections from the danger config currently set, and
 * judges URLs against that config's white-domain patterns. setDanger stores the config in a static
 * field that isEnabled, isBoostUrl and chooseProxy all read; null means boosting is off.
 * chooseProxy tries the console hosts first, then the webview hosts, and returns the origin
 * unchanged when neither yields a proxy.
 */
package app.proxy;

import kotlin.text.StringsKt;

import com.netease.uurouter.model.Danger;
import com.netease.uurouter.model.Host;
import com.netease.uurouter.model.SNIServer;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.SentryUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import analytics.FeedbackLogger;

import kotlin.jvm.internal.Intrinsics;

import proxy.ProxyInfo;

import sni.SniServerSelector;

public final class WebViewBoost {
    public static final WebViewBoost INSTANCE = new WebViewBoost();
    private static Danger currentDanger;

    private WebViewBoost() {
    }

    // Proxies through the SNI server of the first non-tunnel host; the header targets the
    // SNI server of the host matching the origin, or the origin itself.
    private final ProxyInfo findProxy(ProxyInfo origin, List<? extends Host> hosts) {
        Iterator<? extends Host> it = hosts.iterator();
        SNIServer sni = null;
        SNIServer sni_acc = null;
        boolean flag = false;
        while (it.hasNext()) {
            Host candidate = it.next();
            DebugUtils.i("[BOOST]WebView proxy config, host:" + candidate);
            // With hosts [A matching with a tunnel, B not matching without a tunnel], A supplies
            // sni and B supplies sni_acc: the proxy goes to B's server and the header names A's
            // server. A single matching host without a tunnel can supply both.
            if (sni == null && candidate.match(origin.getHost())) {
                flag = true;
                sni = SniServerSelector.select(candidate.sniServers);
                if (sni_acc != null) {
                    break;
                }
            }
            if (sni_acc == null && !candidate.accTunnel) {
                sni_acc = SniServerSelector.select(candidate.sniServers);
                if (sni != null) {
                    break;
                }
            }
        }
        // flag is set once any host matches, even when select gave no server for it; the header
        // then carries the origin host.
        if (!flag || sni_acc == null) {
            return null;
        }
        ProxyInfo proxy = new ProxyInfo(sni_acc.ip, 5556, sni_acc.key, true, null, 0, 48, null);
        if (sni != null) {
            // Either way the header port is the origin's port; only the header IP differs.
            proxy.setHeaderIp(sni.ip);
            proxy.setHeaderPort(origin.getPort());
        } else {
            proxy.setHeaderIp(origin.getHost());
            proxy.setHeaderPort(origin.getPort());
        }
        return proxy;
    }

    public static final boolean isEnabled() {
        return currentDanger != null;
    }

    public static final boolean isBoostUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        return INSTANCE.isBoostable(currentDanger, url);
    }

    public static final void setDanger(Danger danger) {
        currentDanger = danger;
        // The config is stored even without a webview part; only the log line below depends on
        // whiteDomains.
        if (danger == null || danger.webviewConfig == null) {
            return;
        }
        Collection<String> collection = danger.webviewConfig.whiteDomains;
        if (collection == null) {
            return;
        }
        // Logs whitelist mode (only listed domains are boosted) when whiteDomains is non-empty,
        // and rule-match mode otherwise.
        FeedbackLogger.info("BOOST", "WebView加速 proxy为" + (!collection.isEmpty() ? "白名单模式(仅配置在白名单内的域名可加速)" : "非白名单模式(域名命中加速规则即可加速)"));
    }

    public final ProxyInfo chooseProxy(ProxyInfo origin) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        String originInfo = origin.getHost() + ":" + origin.getPort();
        ProxyInfo proxy = null;
        boolean isConsoleProxy = false;
        Danger danger = currentDanger;
        if (danger != null && danger.consoleConfig != null && danger.consoleConfig.hosts != null) {
            // Console hosts come first; webview hosts are tried only when they give no proxy.
            proxy = INSTANCE.findProxy(origin, danger.consoleConfig.hosts);
        }
        if (proxy == null) {
            Danger webviewDanger = currentDanger;
            if (webviewDanger != null && webviewDanger.webviewConfig != null && webviewDanger.webviewConfig.hosts != null) {
                proxy = INSTANCE.findProxy(origin, webviewDanger.webviewConfig.hosts);
            }
        } else {
            isConsoleProxy = true;
        }
        if (proxy == null) {
            FeedbackLogger.info("BOOST", "WebView加速 " + originInfo + " -> Direct");
        } else {
            String proxyInfo = proxy.getHost() + ":" + proxy.getPort();
            // The header target is added to the log only when it differs from the origin host.
            if (!Intrinsics.areEqual(origin.getHost(), proxy.getHeaderIp())) {
                proxyInfo = proxyInfo + " -> " + proxy.getHeaderIp() + ":" + proxy.getHeaderPort();
            }
            FeedbackLogger.info("BOOST", "WebView加速(" + (isConsoleProxy ? "console config" : "webView config") + ") " + originInfo + " -> " + proxyInfo);
        }
        if (proxy == null) {
            return origin;
        }
        return proxy;
    }

    public final boolean isBoostable(Danger danger, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        if (danger == null || danger.webviewConfig == null || danger.webviewConfig.whiteDomains == null) {
            return false;
        }
        Collection<String> collection = danger.webviewConfig.whiteDomains;
        if ((collection == null || collection.isEmpty()) || (!StringsKt.startsWith(url, "https://", false) && !StringsKt.startsWith(url, "http://", false))) {
            return false;
        }
        try {
            Collection<String> whiteDomains = danger.webviewConfig.whiteDomains;
            boolean matched = false;
            if (whiteDomains != null && !whiteDomains.isEmpty()) {
                Iterator<String> it = whiteDomains.iterator();
                while (true) {
                    if (it.hasNext()) {
                        String regex = it.next();
                        Intrinsics.checkNotNull(regex);
                        // Each entry is a regular expression that has to match the whole URL, not
                        // just part of it.
                        if (new kotlin.text.Regex(regex).matches(url)) {
                            matched = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // The result is inverted: a URL matching any pattern gives false, and one matching
            // none gives true.
            return matched ^ true;
        } catch (Exception e) {
            // An entry that is not a valid pattern throws here; the exception is reported and the
            // URL gets false.
            SentryUtils.Companion.uploadCatchedException(e);
            return false;
        }
    }
}
