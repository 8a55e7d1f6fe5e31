/*
 * Builds a static table from domains to IP addresses and starts the DNS and proxy layer with it.
 * init fills the table from built-in endpoint addresses and from the cached config, and copies its
 * domains into DIRECT_DOMAINS. It then starts ProxyManager2 with a resolver, may force direct IP
 * per domain, and finally installs the HTTP stack, the request monitor and ProxyInfoEncoder. Both
 * collections are static, so a second init overwrites matching entries, keeps the others and
 * appends the domains to DIRECT_DOMAINS again.
 */
package app.proxy;

import android.content.Context;

import com.netease.uurouter.model.DomainIPMap;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.utils.PrefUtils;

import app.base.ApiEndpoints;
import app.dns.DnsResolver;
import app.dns.ProxyManager2;
import app.dns2.DnsResponseData;
import app.dns2.DnsStrategy;
import app.network.RequestManager;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import qos.QosRepository;

public final class ProxyInitializer {
    public static final ProxyInitializer INSTANCE = new ProxyInitializer();
    public static final List<String> DIRECT_DOMAINS = new ArrayList();
    private static final Map<String, ArrayList<String>> DOMAIN_IP_MAP = new HashMap();

    private ProxyInitializer() {
    }

    /**
     * Registers the binding HTTP stack factory and the timing monitor on the shared request
     * manager.
     */
    private final void initCallbacks(Context context) {
        RequestManager.getInstance(context).setup(new HttpStackFactory());
        RequestManager.getInstance(context).setMonitor(new NetworkMonitor());
    }

    public final void init(Context context, boolean useDirectIp) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArrayList<String> coreIps = new ArrayList<>();
        coreIps.add(ApiEndpoints.getPrimaryIp());
        DOMAIN_IP_MAP.put(ApiEndpoints.getCoreHost(), coreIps);
        ArrayList<String> logIps = new ArrayList<>();
        logIps.add(ApiEndpoints.getFallbackIp());
        DOMAIN_IP_MAP.put(ApiEndpoints.getLogHost(), logIps);
        ArrayList<String> apiIps = new ArrayList<>();
        apiIps.add(ApiEndpoints.getBackupIp());
        DOMAIN_IP_MAP.put(ApiEndpoints.envConfig.getApiHost(), apiIps);
        // A core host set through the core_host setting wins: no built-in address is used then.
        if (!ApiEndpoints.getCoreHost().equals(ApiEndpoints.envConfig.getDefaultHost())) {
            DOMAIN_IP_MAP.clear();
        }
        // Cached config entries are added after the clear, so they remain even when the built-in
        // addresses are dropped.
        ConfigResponse config = PrefUtils.getConfig();
        Collection<DomainIPMap> collection = null;
        if (config != null) {
            collection = config.domainIPMaps;
        }
        if (collection != null && !collection.isEmpty()) {
            Iterator<DomainIPMap> it = config.domainIPMaps.iterator();
            while (it.hasNext()) {
                DomainIPMap next = it.next();
                // Each config entry maps its domain to a one-element list and replaces any
                // built-in entry for the same domain.
                DOMAIN_IP_MAP.put(next.domain, CollectionsKt.arrayListOf(next.ip));
            }
        }
        DIRECT_DOMAINS.addAll(DOMAIN_IP_MAP.keySet());
        // The resolver takes the table as its config and lists default DNS ahead of direct IP;
        // BypassProtector guards sockets and LogBridge carries the library's logs.
        ProxyManager2.start(new DnsResolver.Builder().setFallbackEnabled(true).setConfig(new DnsResponseData(DOMAIN_IP_MAP)).setStrategyChain(CollectionsKt.listOf(DnsStrategy.DEFAULT_DNS, DnsStrategy.IP_DIRECT)).build(), new BypassProtector(), new LogBridge());
        if (useDirectIp) {
            QosRepository.Companion companion = QosRepository.INSTANCE;
            // Direct IP is forced only when useDirectIp is true and the QoS repository reports not
            // blocked and allowed; every domain in the table then uses IP_DIRECT.
            if (!companion.isBlocked() && companion.isAllowed()) {
                Iterator<String> domains = DOMAIN_IP_MAP.keySet().iterator();
                while (domains.hasNext()) {
                    ProxyManager2.setDomainStrategy(domains.next(), DnsStrategy.IP_DIRECT);
                }
            }
        }
        initCallbacks(context);
        ProxyManager2.setHandler(new ProxyInfoEncoder());
    }
}
