/*
 * Gives a named subfolder under the app's own files area and creates it on first use.
 */
package util;

import android.content.Context;

import java.io.File;

public class DirUtils {
    // A named folder in the app's external files, or in its internal files when there is no
    // external storage; null when it can't be made.
    public static File getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        // mkdirs runs only when the folder is missing, and it also creates a missing base on the
        // way.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
