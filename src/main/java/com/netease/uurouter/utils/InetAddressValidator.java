/*
 * Validates IPv4 and IPv6 address text through one shared instance.
 */
package com.netease.uurouter.utils;

import java.net.Inet6Address;
import java.net.InetAddress;

public class InetAddressValidator {
    private static final InetAddressValidator INSTANCE = new InetAddressValidator();

    public static InetAddressValidator getInstance() {
        return INSTANCE;
    }

    // Four decimal octets 0-255, e.g. 192.168.1.1; no leading signs or empty parts.
    public boolean isValidInet4Address(String ip) {
        if (ip == null) {
            return false;
        }
        // A limit of -1 keeps trailing empty parts. So "1.2.3." splits into four parts, and the
        // last is empty and fails.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // Each part may have up to three digits, so "0255" is refused while "010" passes as
            // 10.
            if (part.isEmpty() || part.length() > 3 || !part.chars().allMatch(Character::isDigit)
                    || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    // An IPv6 literal; only hex digits, colons and dots are taken, so no name lookup happens.
    public boolean isValidInet6Address(String ip) {
        if (ip == null || ip.indexOf(':') < 0 || !ip.matches("[0-9A-Fa-f:.]+")) {
            return false;
        }
        try {
            return InetAddress.getByName(ip) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }
}
