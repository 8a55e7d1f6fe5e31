// Stand-in for the camera library's preview view (the camera is a device; the library is not
// served). A plain, empty frame: no camera frames are ever shown.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, while in CameraX this view shows the controller's camera frames.
     */
    public void setController(CameraController controller) {
    }
}
