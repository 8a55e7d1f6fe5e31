/*
 * Receives input and output surfaces; either callback may throw ProcessingException.
 */
package v;

import androidx.camera.core.ProcessingException;

public interface SurfaceProcessor {
    void onInputSurface(SurfaceOutput surfaceOutput) throws ProcessingException;

    void onOutputSurface(M0_2 outputSurface) throws ProcessingException;
}
