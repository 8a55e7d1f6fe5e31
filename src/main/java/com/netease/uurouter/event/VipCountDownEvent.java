/*
 * Carries one start flag, fixed at construction.
 */
package com.netease.uurouter.event;

public class VipCountDownEvent {
    public final boolean start;

    public VipCountDownEvent(boolean start) {
        this.start = start;
    }
}
