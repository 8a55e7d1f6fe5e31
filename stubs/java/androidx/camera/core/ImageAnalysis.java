// Stand-in for the camera library's image analysis use case (the library is not served): only its
// analyzer, which view/CameraController feeds.
package androidx.camera.core;

public final class ImageAnalysis {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
