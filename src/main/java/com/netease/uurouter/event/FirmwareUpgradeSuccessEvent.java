/*
 * Carries the version name, fixed when the event is built.
 */
package com.netease.uurouter.event;

public class FirmwareUpgradeSuccessEvent {
    public final String versionName;

    public FirmwareUpgradeSuccessEvent(String versionName) {
        this.versionName = versionName;
    }
}
