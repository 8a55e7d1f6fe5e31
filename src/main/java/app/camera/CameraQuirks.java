/*
 * Reports whether a quirk source holds any preview quirk whose c() returns true, checking them in
 * order and stopping at the first match.
 */
package app.camera;

import camera.QuirkSource;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;

import java.util.List;

public final class CameraQuirks {
  public static boolean hasPreviewQuirk(QuirkSource quirks) {
    List<CaptureIntentPreviewQuirk> previewQuirks = quirks.getAll(CaptureIntentPreviewQuirk.class);
    for (CaptureIntentPreviewQuirk quirk : previewQuirks) {
      if (quirk.c()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true for any quirk, including null, without looking at it.
   */
  public static boolean isPreviewQuirkApplicable(CaptureIntentPreviewQuirk quirk) {
    return true;
  }
}
