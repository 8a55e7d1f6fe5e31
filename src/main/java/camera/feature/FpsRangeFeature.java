/*
 * A CaptureFeature giving a frame-rate range as minimum and maximum fps, and always reporting
 * FeatureType.FPS_RANGE. DEFAULT_INSTANCE is a marker object with no state.
 */
package camera.feature;

import android.util.Range;

import capture.CaptureFeature;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FpsRangeFeature extends CaptureFeature {

    public static final FpsRangeFeatureMarker DEFAULT_INSTANCE = new FpsRangeFeatureMarker(null);

    /**
     * Both ends sit at 30, which is a constant 30 fps.
     */
    public static final Range<Integer> DEFAULT_FPS_RANGE = new Range<>(30, 30);

    private final FeatureType featureType;
    private final int maxFps;
    private final int minFps;

    public static final class FpsRangeFeatureMarker {
        private FpsRangeFeatureMarker() {
        }

        public FpsRangeFeatureMarker(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Both bounds are stored as given with no order check. android.util.Range throws when lower
     * exceeds upper, but (60, 24) is accepted here.
     */
    public FpsRangeFeature(int minFps, int maxFps) {
        this.minFps = minFps;
        this.maxFps = maxFps;
        this.featureType = FeatureType.FPS_RANGE;
    }

    public final int getMaxFps() {
        return this.maxFps;
    }

    public final int getMinFps() {
        return this.minFps;
    }

    @Override
    public FeatureType getFeatureType() {
        return this.featureType;
    }

    @Override
    public String toString() {
        return "FpsRangeFeature(minFps=" + this.minFps + ", maxFps=" + this.maxFps + ")";
    }
}
