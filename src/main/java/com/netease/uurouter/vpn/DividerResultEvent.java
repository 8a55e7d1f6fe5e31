/*
 * Immutable event that pairs a success flag with a game name.
 */
package com.netease.uurouter.vpn;

public class DividerResultEvent {
    public final boolean success;
    public final String gameName;

    public DividerResultEvent(boolean success, String gameName) {
        this.success = success;
        this.gameName = gameName;
    }
}
