/*
 * Names two SNI modes: the default one and no SNI.
 */
package app.dns2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SniMode {
    DEFAULT_SNI,
    NO_SNI;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
