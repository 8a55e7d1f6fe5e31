/*
 * Reports whether the Activity found behind a dialog's context is still alive.
 */
package activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {

    /**
     * Whether the activity behind a dialog can still show it: not finishing and not destroyed.
     */
    @JvmStatic
    fun isActivityVisible(dialog: Dialog): Boolean {
        var context: Context? = dialog.context
        // Unwraps nested ContextWrappers until an Activity turns up; a plain base context ends the
        // loop and the method returns false.
        while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
        }
        val activity = context as? Activity ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }
}
