/*
 * Parses a dotted-quad IPv4 address and netmask into 32-bit ints, then tests whether other
 * dotted-quad strings lie in the same network. The constructor throws NumberFormatException on bad
 * input. contains returns false for a wrong part count or for a part outside 0–255, but a
 * non-numeric part still throws from parseInt.
 */
package com.netease.uurouter.vpn;

public class IpSubnet {
    private int address;
    private int netMask;

    public IpSubnet(String subnet, String netMask) throws NumberFormatException {
        {
            String[] parts = subnet.split("\\.");
            if (parts.length != 4)
                throw new NumberFormatException("Invalid IP address: " + subnet);

            address = 0;
            int shift = 24;
            int i;
            for (String part : parts) {
                i = Integer.parseInt(part);
                if (i != (i & 0xFF))
                    throw new NumberFormatException("Invalid IP address: " + subnet);
                address += i << shift;
                shift -= 8;
            }
        }

        {
            String[] parts = netMask.split("\\.");
            if (parts.length != 4)
                throw new NumberFormatException("Invalid netMask address: " + netMask);

            this.netMask = 0;
            int shift = 24;
            int i;
            for (String part : parts) {
                i = Integer.parseInt(part);
                if (i != (i & 0xFF))
                    throw new NumberFormatException("Invalid netMask address: " + netMask);
                this.netMask += i << shift;
                shift -= 8;
            }
        }

        int mask = 0x01;
        boolean found = false;
        for (int i = 0; i < 32; i++) {
            if ((this.netMask & mask) != 0) {
                found = true;
            }
            else if (found) {
                throw new NumberFormatException("Invalid netMask: " + netMask + " (bit " + (i + 1) + ")");
            }
            mask <<= 1;
        }
    }

    public boolean contains(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return false;
        }

        int shift = 24;
        int i;
        int ipVal = 0;
        for (String part : parts) {
            i = Integer.parseInt(part);
            if (i != (i & 0xFF)) {
                return false;
            }
            ipVal += i << shift;
            shift -= 8;
        }

        return (address & netMask) == (netMask & ipVal);
    }
}
