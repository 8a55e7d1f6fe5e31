package compat;

import android.view.ViewTreeObserver;

public class ViewTreeObserverCompat {

    /**
     * Does nothing once the observer is no longer alive, where removing would throw.
     */
    public static void removeGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }
}
