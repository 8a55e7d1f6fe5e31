/*
 * A CaptureFeature holding an integer output format for image capture and reporting
 * FeatureType.IMAGE_FORMAT. Its toString shows a readable format name in place of the raw number.
 * DEFAULT_INSTANCE is a stateless marker object.
 */
package camera.feature;

import capture.CaptureFeature;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageFormatFeature extends CaptureFeature {

    public static final ImageFormatFeatureMarker DEFAULT_INSTANCE = new ImageFormatFeatureMarker(null);

    private final FeatureType featureType;
    private final int imageCaptureOutputFormat;

    public static final class ImageFormatFeatureMarker {
        private ImageFormatFeatureMarker() {
        }

        public ImageFormatFeatureMarker(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Accepts any int, and values other than 0 and 1 are kept unchanged.
     */
    public ImageFormatFeature(int imageCaptureOutputFormat) {
        this.imageCaptureOutputFormat = imageCaptureOutputFormat;
        this.featureType = FeatureType.IMAGE_FORMAT;
    }

    /**
     * The nested ternary tests for 0 first and then for 1, so 0 gives "JPEG", 1 gives "JPEG_R",
     * and any other value n gives "UNDEFINED(n)". For example, 5 becomes "UNDEFINED(5)" and -1
     * becomes "UNDEFINED(-1)".
     */
    private final String formatName() {
        int format = this.imageCaptureOutputFormat;
        return format != 0 ? format != 1 ? "UNDEFINED(" + this.imageCaptureOutputFormat + ")" : "JPEG_R" : "JPEG";
    }

    public final int getImageCaptureOutputFormat() {
        return this.imageCaptureOutputFormat;
    }

    @Override
    public FeatureType getFeatureType() {
        return this.featureType;
    }

    @Override
    public String toString() {
        return "ImageFormatFeature(imageCaptureOutputFormat=" + formatName() + ")";
    }
}
