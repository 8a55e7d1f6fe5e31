/*
 * Carries a theme number, fixed when the event is built.
 */
package com.netease.uurouter.event;

public class TopBarThemeEvent {
    public final int theme;

    public TopBarThemeEvent(int theme) {
        this.theme = theme;
    }
}
