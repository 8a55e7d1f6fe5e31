/*
 * Pins the IPv4 helpers used for routing. IpV4Util turns dotted text into a 32-bit int and
 * compares two addresses under a mask, and RouteUtils decides whether an address lies in a local
 * range. Each test calls the static helpers directly with fixed strings, so the tests share no
 * state.
 */
package com.netease.uurouter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IpRulesTest {
    @Test
    public void dottedAddressBecomesItsValueAndBadTextBecomesZero() {
        assertEquals(0xFFFFFF00, IpV4Util.getIpV4Value("255.255.255.0"));
        assertEquals(0xC0A80101, IpV4Util.getIpV4Value("192.168.1.1"));
        // Three octets, an octet above 255, non-digits and null all give 0 rather than throwing.
        assertEquals(0, IpV4Util.getIpV4Value("192.168.1"));
        assertEquals(0, IpV4Util.getIpV4Value("192.168.1.256"));
        assertEquals(0, IpV4Util.getIpV4Value("a.b.c.d"));
        assertEquals(0, IpV4Util.getIpV4Value(null));
    }

    @Test
    public void sameSegmentFollowsTheMask() {
        int net24 = IpV4Util.getIpV4Value("255.255.255.0");
        int net16 = IpV4Util.getIpV4Value("255.255.0.0");
        assertTrue(IpV4Util.checkSameSegment("192.168.1.53", "192.168.1.1", net24));
        // Shares only the first two octets: outside the /24, inside the /16.
        assertFalse(IpV4Util.checkSameSegment("192.168.7.53", "192.168.1.1", net24));
        assertTrue(IpV4Util.checkSameSegment("192.168.7.53", "192.168.1.1", net16));
        assertFalse(IpV4Util.checkSameSegment("not-an-ip", "192.168.1.1", net16));
    }

    @Test
    public void lanRoutesCoverPrivateLoopbackAndLinkLocalOnly() {
        assertTrue(RouteUtils.checkLANRoutes("10.20.30.40"));
        assertTrue(RouteUtils.checkLANRoutes("172.31.255.1"));
        assertFalse(RouteUtils.checkLANRoutes("172.32.0.1"));
        assertTrue(RouteUtils.checkLANRoutes("192.168.0.8"));
        assertTrue(RouteUtils.checkLANRoutes("127.0.0.1"));
        assertTrue(RouteUtils.checkLANRoutes("169.254.3.4"));
        assertFalse(RouteUtils.checkLANRoutes("8.8.8.8"));
        assertFalse(RouteUtils.checkLANRoutes(""));
    }
}
