/*
 * Tells whether an IPv4 address falls in one of the local ranges in LAN_ROUTES, by masking the
 * address to each range's prefix length and comparing it with the range's network value.
 */
package com.netease.uurouter.utils;

public class RouteUtils {
    // Private, loopback and link-local ranges, which stay on the local network: {network, prefix}.
    private static final String[][] LAN_ROUTES = {
            {"10.0.0.0", "8"},
            {"172.16.0.0", "12"},
            {"192.168.0.0", "16"},
            {"127.0.0.0", "8"},
            {"169.254.0.0", "16"},
    };

    public static boolean checkLANRoutes(String ip) {
        int value = IpV4Util.getIpV4Value(ip);
        if (value == 0) {
            return false;
        }
        for (String[] route : LAN_ROUTES) {
            int mask = -1 << (32 - Integer.parseInt(route[1]));
            if ((value & mask) == IpV4Util.getIpV4Value(route[0])) {
                return true;
            }
        }
        return false;
    }
}
