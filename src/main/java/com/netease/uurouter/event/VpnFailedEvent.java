/*
 * Carries one success flag, set once in the constructor.
 */
package com.netease.uurouter.event;

public class VpnFailedEvent {
    public final boolean success;

    public VpnFailedEvent(boolean success) {
        this.success = success;
    }
}
