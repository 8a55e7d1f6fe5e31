/*
 * Exercises the DNS strategy classes both directly and through the static ProxyDnsManager. It
 * covers a resolver with fallback and a DEFAULT_DNS then IP_DIRECT chain, the upgrade of a host
 * after a failure, IpDirectStrategy's IP choice, and DomainReplacementStrategy's routing of
 * renamed hosts. The first test installs its resolver as ProxyDnsManager.strategyConfig. The
 * manager's static calls and ProxyRuntime's resolve then act on it, so this field is state shared
 * with any other test that sets it.
 */
package app.proxy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dns.DnsResolver;
import app.dns2.DnsReplacementConfig;
import app.dns2.DnsResponseData;
import app.dns2.DnsStrategy;
import app.dns2.DomainDnsResult;
import app.dns2.IpDnsResult;
import app.dns2.SniMode;
import app.proxy.ProxyRuntime;

/**
 * The per-domain DNS rules: which strategy a host gets, the step up the chain after a failure,
 * and what the IP-direct and domain-replacement strategies route to.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsStrategyTest {

    /**
     * Fallback is on and the chain has two steps. The first test checks that the registry built
     * from it steps DEFAULT_DNS up to IP_DIRECT.
     */
    private static DnsResolver resolver(Map<String, List<String>> ips) {
        return new DnsResolver.Builder().setFallbackEnabled(true).setConfig(new DnsResponseData(ips))
                .setStrategyChain(Arrays.asList(DnsStrategy.DEFAULT_DNS, DnsStrategy.IP_DIRECT)).build();
    }

    @Test
    public void recoverableFailureMovesAHostWithIpsToIpDirectOnce() throws Exception {
        Map<String, List<String>> ips = new HashMap<>();
        ips.put("api.test", Collections.singletonList("127.0.0.2"));
        DnsResolver config = resolver(ips);
        ProxyDnsManager.strategyConfig = config;
        DomainStrategyRegistry registry = config.getDomainRegistry();
        assertEquals(DnsStrategy.IP_DIRECT, registry.upgradeMap.get(DnsStrategy.DEFAULT_DNS));
        // IP_DIRECT is the last step of the chain, so it has no upgrade.
        assertNull(registry.upgradeMap.get(DnsStrategy.IP_DIRECT));

        assertTrue(ProxyDnsManager.shouldUseDefaultDns("api.test"));
        // Not a recoverable error, and a host with no configured IPs: nothing changes
        ProxyDnsManager.upgradeOnFailure("api.test", new IOException("closed"));
        ProxyDnsManager.upgradeOnFailure("other.test", new SocketTimeoutException());
        assertTrue(ProxyDnsManager.shouldUseDefaultDns("api.test"));
        assertTrue(ProxyDnsManager.shouldUseDefaultDns("other.test"));

        // A timeout on a host that has configured IPs does upgrade: api.test leaves default DNS
        // and is marked NO_SNI. ProxyRuntime then resolves it to its single configured IP.
        ProxyDnsManager.upgradeOnFailure("api.test", new SocketTimeoutException());
        assertFalse(ProxyDnsManager.shouldUseDefaultDns("api.test"));
        assertEquals(SniMode.NO_SNI, registry.sniModes.get("api.test"));
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.2")),
                ProxyRuntime.Companion.getInstance().resolve("api.test"));

        // A second failure of an upgraded host is not acted on
        ProxyDnsManager.upgradeOnFailure("api.test", new SocketTimeoutException());
        // The chain still reports IP_DIRECT for the host after the second failure.
        assertEquals(DnsStrategy.IP_DIRECT, config.getStrategyChain().calculate("api.test"));
    }

    @Test
    public void buildNeedsAStrategyChain() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> new DnsResolver.Builder().build());
        // Building without a chain throws with exactly this message.
        assertEquals("must call setStrategyChain before build", e.getMessage());
    }

    @Test
    public void ipDirectKeepsTheIpItDrewAndFallsBackWithoutOne() throws Exception {
        Map<String, List<String>> ips = new HashMap<>();
        ips.put("a.test", Arrays.asList("127.0.0.3", "127.0.0.4", "127.0.0.5"));
        ips.put("empty.test", Collections.emptyList());
        IpDirectStrategy strategy = new IpDirectStrategy(ips);

        // One of the three IPs is drawn on the first call, and the loop checks that the same IP
        // comes back on every later call for this host.
        String first = ((IpDnsResult) strategy.getRoute("a.test")).getIp();
        assertTrue(ips.get("a.test").contains(first));
        for (int i = 0; i < 5; i++) {
            assertEquals(first, ((IpDnsResult) strategy.getRoute("a.test")).getIp());
        }
        assertTrue(strategy.isApplicable("a.test"));
        // An empty IP list makes the host not applicable, though it is still contained. getRoute
        // then gives a domain result with a null domain, the same as for a host missing from the
        // map.
        assertFalse(strategy.isApplicable("empty.test"));
        assertTrue(strategy.contains("empty.test"));
        assertNull(((DomainDnsResult) strategy.getRoute("empty.test")).getDomain());
        assertNull(((DomainDnsResult) strategy.getRoute("unknown.test")).getDomain());
        // resolve returns the drawn IP first, as an InetAddress.
        assertEquals(InetAddress.getByName(first), strategy.resolve("a.test").get(0));
    }

    @Test
    public void replacementNameIsRoutedByItsOwnStrategy() {
        Map<String, List<String>> ips = new HashMap<>();
        ips.put("b.test", Collections.singletonList("127.0.0.6"));
        Map<String, String> replacements = new HashMap<>();
        replacements.put("a.test", "b.test");
        replacements.put("c.test", "d.test");
        replacements.put("e.test", "f.test");
        Map<String, DnsStrategy> internal = new HashMap<>();
        internal.put("b.test", DnsStrategy.IP_DIRECT);
        internal.put("f.test", DnsStrategy.DOMAIN_REPLACEMENT);
        // Replacement names are routed by the internal strategy mapped to them: b.test by
        // IP_DIRECT and f.test by another DOMAIN_REPLACEMENT.
        DomainReplacementStrategy strategy = new DomainReplacementStrategy(new DnsReplacementConfig(replacements, internal),
                new DefaultDnsStrategy(), new IpDirectStrategy(ips), new HttpDnsStrategy(Collections.<String>emptyList()));

        assertTrue(strategy.contains("a.test"));
        // Only original names count as contained, not the names they are replaced with.
        assertFalse(strategy.contains("b.test"));
        // a.test becomes b.test, and IP_DIRECT routes b.test to its one IP, 127.0.0.6.
        assertEquals("127.0.0.6", ((IpDnsResult) strategy.getRoute("a.test")).getIp());
        // No internal strategy, or a second replacement: the replacement name goes to system DNS
        assertEquals("d.test", ((DomainDnsResult) strategy.getRoute("c.test")).getDomain());
        // f.test's internal strategy is another replacement, which is not followed, so f.test
        // itself comes back as the domain.
        assertEquals("f.test", ((DomainDnsResult) strategy.getRoute("e.test")).getDomain());
        // A name with no replacement comes back unchanged as a domain result.
        assertEquals("g.test", ((DomainDnsResult) strategy.getRoute("g.test")).getDomain());
    }
}
