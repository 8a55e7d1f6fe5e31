/*
 * Carries a network type number, fixed at construction.
 */
package com.netease.uurouter.event;

public class NetworkTypeChangedEvent {
    public final int type;

    public NetworkTypeChangedEvent(int type) {
        this.type = type;
    }
}
