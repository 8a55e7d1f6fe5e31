/*
 * Carries an ip and a port, both fixed at construction and read through getters.
 */
package com.netease.uurouter.event;

public class ReloadVpnEvent {
    private final String ip;
    private final int port;

    public ReloadVpnEvent(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
