package com.ps.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ps.hybrid.model.HybridProxyConfig;

import kotlin.Pair;
import proxy.ProxyServerInfo;

/**
 * The hybrid proxy start: the rule sets are parsed into domains before the SNI server is
 * looked up, and the start is judged by the native side, which here never starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridProxyManagerTest {

    @Test
    public void rulesAreParsedAndTheNativeStartDecides() {
        List<Set<String>> asked = new ArrayList<>();
        HybridProxyConfig config = new HybridProxyConfig("-a.test 127.0.0.1:7_b.test 127.0.0.2:8", "",
                "{\"extra_domains\":[{\"sni_rule\":\"c.test 127.0.0.3:9\"},{\"x\":1}]}", Collections.emptyList());
        assertNull(HybridProxyManager.INSTANCE.startProxy("user", "log.test", domains -> {
            asked.add(domains);
            return new Pair<>("a.test", new ProxyServerInfo("127.0.0.1", 443, 1, 5, Collections.singletonMap("443", 8443), false));
        }, config, "/log"));
        assertEquals("[[a.test, b.test, c.test]]", asked.toString());

        // A malformed rule stops before any SNI lookup
        HybridProxyConfig bad = new HybridProxyConfig("a.test 127.0.0.1", "", "{}", Collections.emptyList());
        assertNull(HybridProxyManager.INSTANCE.startProxy("user", "log.test", domains -> {
            asked.add(domains);
            return null;
        }, bad, "/log"));
        assertEquals(1, asked.size());
    }
}
