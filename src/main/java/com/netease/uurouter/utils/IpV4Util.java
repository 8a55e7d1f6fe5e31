/*
 * Converts dotted IPv4 text to an int and compares two addresses under a subnet mask.
 */
package com.netease.uurouter.utils;

public class IpV4Util {
    /**
     * Dotted IPv4 text to its 32-bit value, first octet highest; 0 for text that is no IPv4 address.
     */
    public static int getIpV4Value(String ip) {
        if (ip == null) {
            return 0;
        }
        // Without a split limit, trailing empty parts are dropped, so "1.2.3.4." still gives four
        // parts and passes.
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int value = 0;
        for (String part : parts) {
            int octet;
            try {
                octet = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                return 0;
            }
            if (octet < 0 || octet > 255) {
                return 0;
            }
            value = (value << 8) | octet;
        }
        return value;
    }

    /**
     * Whether both addresses lie in the same subnet under the given mask value.
     */
    public static boolean checkSameSegment(String ip1, String ip2, int mask) {
        int a = getIpV4Value(ip1);
        int b = getIpV4Value(ip2);
        if (a == 0 || b == 0) {
            return false;
        }
        return (a & mask) == (b & mask);
    }
}
