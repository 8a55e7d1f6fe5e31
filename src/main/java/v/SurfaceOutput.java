/*
 * Describes a closeable output surface. A caller gets a Surface from provideSurface, passing an
 * executor and a consumer that receives a Result pairing an int code with this output. The caller
 * can also read its size and format and compute texture or transform matrices. Result and
 * OutputConfig are AutoValue value types whose factory methods build the generated implementation
 * classes.
 */
package v;

import C.O_2;

import android.graphics.Rect;
import android.util.Size;
import android.view.Surface;

import com.google.auto.value.AutoValue;

import java.io.Closeable;
import java.util.concurrent.Executor;

public interface SurfaceOutput extends Closeable {
    @Override
    void close();

    void computeTextureMatrix(float[] matrix, float[] mtx);

    void computeTransformMatrix(float[] matrix, float[] sourceMatrix, boolean flipY);

    int getFormat();

    Size getSize();

    Surface provideSurface(Executor executor, androidx.core.util.a_2<Result> consumer);

    @AutoValue
    abstract class Result {
        /**
         * The package-private constructor keeps subclasses inside this package, such as the
         * generated SurfaceOutputResult.
         */
        Result() {}

        public static Result of(int resultCode, SurfaceOutput surfaceOutput) {
            return new SurfaceOutputResult(resultCode, surfaceOutput);
        }

        public abstract int getResultCode();

        public abstract SurfaceOutput getSurfaceOutput();
    }

    @AutoValue
    abstract class OutputConfig {
        /**
         * Arguments go to SurfaceOutputOutputConfig in the same order they are declared here.
         */
        public static OutputConfig create(Size size, Rect cropRect, O_2 camera, int rotationDegrees, boolean mirroring) {
            return new SurfaceOutputOutputConfig(size, cropRect, camera, rotationDegrees, mirroring);
        }

        public abstract O_2 getCamera();

        public abstract Rect getCropRect();

        public abstract int getRotationDegrees();

        public abstract Size getResolution();

        public abstract boolean isMirroring();
    }
}
