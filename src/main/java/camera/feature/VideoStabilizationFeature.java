/*
 * A CaptureFeature holding one StabilizationMode and reporting FeatureType.VIDEO_STABILIZATION.
 * DEFAULT_MODE is OFF, and DEFAULT_INSTANCE is a marker object with no state. The mode is fixed at
 * construction and read through getMode.
 */
package camera.feature;

import capture.CaptureFeature;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VideoStabilizationFeature extends CaptureFeature {

    public static final VideoStabilizationFeatureMarker DEFAULT_INSTANCE = new VideoStabilizationFeatureMarker(null);

    public static final StabilizationMode DEFAULT_MODE = StabilizationMode.OFF;

    private final FeatureType featureType;

    private final StabilizationMode mode;

    public static final class VideoStabilizationFeatureMarker {
        private VideoStabilizationFeatureMarker() {
        }

        public VideoStabilizationFeatureMarker(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Null is rejected, so mode is never null afterward, and toString can call name() on it
     * without a check.
     */
    public VideoStabilizationFeature(StabilizationMode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.mode = mode;
        this.featureType = FeatureType.VIDEO_STABILIZATION;
    }

    public final StabilizationMode getMode() {
        return this.mode;
    }

    @Override
    public FeatureType getFeatureType() {
        return this.featureType;
    }

    @Override
    public String toString() {
        // name() gives the declared constant name, for example
        // "VideoStabilizationFeature(mode=PREVIEW)".
        return "VideoStabilizationFeature(mode=" + this.mode.name() + ")";
    }

    /**
     * Three modes: stabilization off, on, or for preview.
     */
    public enum StabilizationMode {
        OFF,
        ON,
        PREVIEW;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
