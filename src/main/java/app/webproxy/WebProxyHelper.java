/*
 * Finds the Activity beneath layers of ContextWrapper by following getBaseContext from wrapper to
 * wrapper.
 */
package app.webproxy;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class WebProxyHelper {
    private WebProxyHelper() {
    }

    /**
     * The activity a wrapped context stands on, so the web view gets an activity context; any
     * other context is returned as it is.
     */
    public static Context unwrapContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A null or self-referencing base ends the walk. In that case, as when no Activity
            // turns up, the caller's original context is returned rather than the innermost base.
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        return context;
    }
}
