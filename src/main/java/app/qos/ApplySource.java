/*
 * Names the two ways a QoS apply is triggered, a first apply and a renewal, and pairs each with a
 * short text label.
 */
package app.qos;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ApplySource {
    APPLY("apply"),
    RENEW("reapply");

    private static final EnumEntries<ApplySource> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String label;

    ApplySource(String label) {
        this.label = label;
    }
}
