/*
 * Carries one integer error code, fixed at construction.
 */
package com.netease.uurouter.event;

public class ProxyErrorEvent {
    public final int code;

    public ProxyErrorEvent(int code) {
        this.code = code;
    }
}
