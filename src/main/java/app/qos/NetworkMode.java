/*
 * Lists the server modes for a QoS apply. QosRequestBuilder sends the selected mode's label as the
 * last QosApply constructor argument, with HOTSPOT as the default.
 */
package app.qos;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkMode {
    HOTSPOT("hotspot"),
    WELROTIX("welrotix");

    private final String label;
    private static final EnumEntries<NetworkMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    NetworkMode(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
