/*
 * Lists four DNS strategies, each carrying a fixed int from 0 to 3 that follows declaration order
 * and is read through getValue.
 */
package app.dns2;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DnsStrategy implements Serializable {
    DEFAULT_DNS(0),
    IP_DIRECT(1),
    HTTP_DNS(2),
    DOMAIN_REPLACEMENT(3);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final int value;

    DnsStrategy(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
