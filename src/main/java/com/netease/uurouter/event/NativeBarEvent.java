/*
 * Carries one visible flag, set once in the constructor.
 */
package com.netease.uurouter.event;

public class NativeBarEvent {
    public final boolean visible;

    public NativeBarEvent(boolean visible) {
        this.visible = visible;
    }
}
