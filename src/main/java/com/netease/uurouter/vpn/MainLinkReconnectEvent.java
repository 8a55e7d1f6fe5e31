/*
 * Immutable event that carries the BoostProxy a main-link reconnect concerns.
 */
package com.netease.uurouter.vpn;

public class MainLinkReconnectEvent {
    public final BoostProxy proxy;

    public MainLinkReconnectEvent(BoostProxy proxy) {
        this.proxy = proxy;
    }
}
