/*
 * The four capture feature kinds. The feature classes in this package each return one from
 * getFeatureType, and getEntries lists them in declaration order.
 */
package camera.feature;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FeatureType {
    DYNAMIC_RANGE,
    FPS_RANGE,
    VIDEO_STABILIZATION,
    IMAGE_FORMAT;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FeatureType> getEntries() {
        return entries;
    }
}
