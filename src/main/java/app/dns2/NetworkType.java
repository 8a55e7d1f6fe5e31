/*
 * Five network kinds, each paired with a string code from "0" to "4" in declaration order.
 */
package app.dns2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkType {
    DEFAULT("0"),
    MOBILE("1"),
    WIFI("2"),
    WIFI2("3"),
    NOT_VPN("4");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final String value;

    NetworkType(String value) {
        this.value = value;
    }
}
