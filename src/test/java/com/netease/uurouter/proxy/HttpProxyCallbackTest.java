/*
 * Registers one BoostProxy with ProxyManager before each test and removes it afterwards, so
 * HttpProxyCallback routes by that proxy's rules alone. The rules hold two hosts given as regular
 * expressions, one RouteDomain pattern with accTraffic set, and two routes. The first host's SNI
 * server lies inside the routes; the second host's lies outside them and carries an xor key and a
 * port map. Requests go through getProxyInfo as a ProxyParam with an optional Host header, and
 * names go through dnsResolve; each result's type and addresses are then checked.
 */
package com.netease.uurouter.proxy;

import static org.junit.Assert.assertEquals;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.Acc;
import com.netease.uurouter.model.Host;
import com.netease.uurouter.model.Route;
import com.netease.uurouter.model.RouteDomain;
import com.netease.uurouter.model.SNIServer;
import com.netease.uurouter.vpn.BoostProxy;
import com.netease.uurouter.vpn.BoostRules;
import com.netease.uurouter.vpn.ProxyManager;
import com.ps.httpproxy.DNSResult;
import com.ps.httpproxy.ProxyParam;
import com.ps.httpproxy.ProxyResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The boosted HTTP proxy's routing: which requests and DNS answers go through the boosted node,
 * which are sent straight to an SNI server, and which are left alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
public class HttpProxyCallbackTest {
    /**
     * Holds no proxy of its own; it finds the proxy registered in ProxyManager, so setUp has to
     * run before any call.
     */
    private final HttpProxyCallback callback = new HttpProxyCallback();
    private BoostProxy proxy;

    /**
     * The domain is a regular expression, so the callers escape the dots to match only literal
     * dots.
     */
    private static Host host(String domain, SNIServer sni) {
        Host host = new Host();
        host.domain = domain;
        host.sniServers = new ArrayList<>(Arrays.asList(sni));
        return host;
    }

    @Before
    public void setUp() {
        Acc acc = new Acc();
        acc.ip = "127.0.0.1";
        acc.port = 1;
        // This SNI server is outside both routes and carries key 5, with port 443 mapped to 8443.
        // The direct result for the cdn host reports exactly those: the mapped port 8443 and xor
        // key 5.
        SNIServer direct = new SNIServer("10.9.0.1");
        direct.key = 5;
        direct.portMap = new HashMap<>();
        direct.portMap.put("443", 8443);
        List<Host> hosts = Arrays.asList(host("api\\.game\\.test", new SNIServer("10.8.1.1")),
                host("cdn\\.game\\.test", direct));
        RouteDomain play = new RouteDomain();
        play.domain = ".*\\.play\\.test";
        play.accTraffic = true;
        // One host-sized route covers the api host's SNI server exactly, and the /16 route also
        // covers other addresses in that range, such as the IP-only request below.
        LinkedHashSet<Route> routes = new LinkedHashSet<>(Arrays.asList(
                new Route("10.8.1.1", "255.255.255.255", true), new Route("10.8.0.0", "255.255.0.0", true)));
        BoostRules rules = new BoostRules("g1", "g1", routes, Arrays.asList(play), hosts, false,
                null, null, null, null, 0, 0, 0, null, null, null);
        proxy = new BoostProxy(acc, rules, 2);
        // The SPROXY result carries this session id, 42, beside the acc address and port.
        proxy.sessionId = 42;
        ProxyManager.addBoostProxy(proxy);
    }

    @After
    public void tearDown() {
        // ProxyManager is reached through static calls, so without removal this proxy would stay
        // registered for later tests.
        ProxyManager.removeBoostProxy(proxy);
    }

    private ProxyResult route(String host, String hostHeader) {
        // Only the host, port 443 and the headers matter here; a Host header is added only when
        // one is given.
        ProxyParam param = new ProxyParam(0, "", 0, host, 443, host, new HashMap<>());
        if (hostHeader != null) {
            param.getHeaders().put("Host", hostHeader);
        }
        return callback.getProxyInfo(param);
    }

    @Test
    public void requestsGoThroughTheNodeOnlyWhenAHostRouteDomainOrRouteMatches() {
        ProxyResult viaNode = route("api.game.test", null);
        assertEquals(ProxyResult.TYPE_SPROXY, viaNode.getType());
        assertEquals("127.0.0.1:1 42 10.8.1.1:443", viaNode.getProxyIp() + ":" + viaNode.getProxyPort()
                + " " + viaNode.getSessionId() + " " + viaNode.getSniIp() + ":" + viaNode.getSniPort());

        ProxyResult direct = route("cdn.game.test", null);
        assertEquals(ProxyResult.TYPE_DIRECT, direct.getType());
        assertEquals("10.9.0.1:8443 5", direct.getSniIp() + ":" + direct.getSniPort() + " " + direct.getSniXorKey());

        // This name matches the RouteDomain pattern, which needs at least one label before the
        // play domain. The bare play domain further down does not match it, so it is left direct
        // with empty addresses.
        assertEquals(ProxyResult.TYPE_SPROXY, route("www.play.test", null).getType());
        // An IP URL is judged by its Host header first, then by the IP against the routes.
        assertEquals(ProxyResult.TYPE_SPROXY, route("10.8.3.4", "unknown.test:80").getType());
        // This address is outside the routes, but the Host header names a routed host, so the
        // header decides.
        assertEquals(ProxyResult.TYPE_SPROXY, route("10.7.3.4", "api.game.test:443").getType());
        // With no Host header and an address outside every route, nothing matches and the request
        // is left direct.
        assertEquals(ProxyResult.TYPE_DIRECT, route("10.7.3.4", null).getType());
        ProxyResult none = route("play.test", null);
        assertEquals(ProxyResult.TYPE_DIRECT, none.getType());
        assertEquals("", none.getSniIp() + none.getProxyIp());
    }

    @Test
    public void dnsAnswersTheNodeForRoutedSniServersAndHijacksTheOthers() {
        // The api host's SNI server lies inside a route, so DNS answers with the node (type 2).
        // The cdn host's server does not, so DNS hands back that server's own IP as a hijack (type
        // 1).
        DNSResult viaNode = callback.dnsResolve("api.game.test");
        assertEquals(2, viaNode.getType());
        assertEquals("127.0.0.1:1", viaNode.getProxyIp() + ":" + viaNode.getProxyPort());
        DNSResult hijack = callback.dnsResolve("cdn.game.test");
        assertEquals(1, hijack.getType());
        assertEquals("10.9.0.1", hijack.getHijackIp());
        // www.play.test carries traffic through the node but keeps the system's DNS.
        assertEquals(0, callback.dnsResolve("www.play.test").getType());
    }
}
