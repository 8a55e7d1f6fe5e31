/*
 * Starts a stack of screens from any kind of Context.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    // Starts the screens as one back stack, the last on top.
    public static void startActivities(Context context, Intent... intents) {
        if (!(context instanceof Activity)) {
            // A non-activity context has no task of its own, so the first intent, which sits at
            // the bottom of the stack, gets the new-task flag.
            intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivities(intents);
    }
}
