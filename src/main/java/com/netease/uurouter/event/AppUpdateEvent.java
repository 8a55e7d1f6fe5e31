/*
 * Holds the version-check result behind the failed update, so subscribers get its details.
 */
package com.netease.uurouter.event;

/**
 * Posted when a downloaded update fails its check or cannot be installed.
 */
public class AppUpdateEvent {
    public final CheckVersionEvent update;

    public AppUpdateEvent(CheckVersionEvent update) {
        this.update = update;
    }
}
