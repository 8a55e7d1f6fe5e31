/*
 * Checked exception that MainLink throws for unexpected packet data on its socket.
 */
package com.netease.uurouter.vpn;

final class LinkException extends Exception {
    public LinkException(String message) {
        super(message);
    }
}
