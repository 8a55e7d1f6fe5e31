// Stand-in for the camera library's camera controller (the camera is a device; the library is not
// served). Its camera looks at the image file that the system property "camera.frame" names: while
// started it hands that picture, read anew each time, to the analyzer every 100 ms, once the frame
// before is closed. With no file it gives no frames. It has no torch: enableTorch changes nothing.
package androidx.camera.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.concurrent.Executor;

public abstract class CameraController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Executor analysisExecutor;
    private ImageAnalysis.Analyzer analyzer;
    private volatile boolean analyzing;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 100);
            String path = System.getProperty("camera.frame");
            ImageAnalysis.Analyzer target = analyzer;
            if (target == null || analyzing || path == null) {
                return;
            }
            analyzing = true;
            analysisExecutor.execute(() -> {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    analyzing = false;
                    return;
                }
                target.analyze(new ImageProxy() {
                    @Override
                    public void close() {
                        analyzing = false;
                    }

                    @Override
                    public Bitmap toBitmap() {
                        return bitmap;
                    }
                });
            });
        }
    };

    public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
        this.analysisExecutor = executor;
        this.analyzer = analyzer;
    }

    /**
     * Does nothing here, while in CameraX it turns the torch on or off and returns a future.
     */
    public void enableTorch(boolean torchEnabled) {
    }

    void start() {
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    void stop() {
        handler.removeCallbacks(frame);
    }
}
