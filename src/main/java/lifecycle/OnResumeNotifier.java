/*
 * Callback contract for resume events; the resumed activity is handed to the listener on each
 * call.
 */
package lifecycle;

import android.app.Activity;

/**
 * An activity that tells one listener each time it resumes.
 */
public interface OnResumeNotifier {

    interface Listener {
        void onResumed(Activity activity);
    }

    /**
     * Replaces the current listener; null removes it.
     */
    void setResumeListener(Listener listener);
}
