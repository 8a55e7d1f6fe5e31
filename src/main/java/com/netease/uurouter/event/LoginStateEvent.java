/*
 * Carries one stateChanged flag, fixed at construction.
 */
package com.netease.uurouter.event;

public class LoginStateEvent {
    public final boolean stateChanged;

    public LoginStateEvent(boolean stateChanged) {
        this.stateChanged = stateChanged;
    }
}
