/*
 * Checks IpSubnet's membership test and its rejection of malformed addresses and masks.
 */
package com.netease.uurouter.vpn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IpSubnetTest {

    @Test
    public void containsComparesOnlyTheNetworkBits() {
        IpSubnet subnet = new IpSubnet("192.168.1.77", "255.255.255.0");
        assertTrue(subnet.contains("192.168.1.200"));
        assertFalse(subnet.contains("192.168.2.1"));
        // A three-part address and an octet above 255 give false here, while the constructor
        // throws on such input.
        assertFalse(subnet.contains("192.168.1"));
        assertFalse(subnet.contains("192.168.1.300"));
    }

    @Test
    public void rejectsBadAddressesAndNonContiguousMasks() {
        assertThrows(NumberFormatException.class, () -> new IpSubnet("10.0.0.256", "255.0.0.0"));
        assertThrows(NumberFormatException.class, () -> new IpSubnet("10.0.0.1", "255.0.255.0"));
    }
}
