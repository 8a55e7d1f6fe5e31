/*
 * Wraps a SharedPreferences file opened in private mode (0): one method reads a string with a
 * default, and the other writes a map of strings in a single commit.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SharedPrefsHelper {
    public static String getString2(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, 0).getString(key, defaultValue);
    }

    public static void putAllStrings(Context context, String fileName, Map<String, String> entries) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, 0).edit();
        if (editor == null) {
            return;
        }
        for (String key : entries.keySet()) {
            editor.putString(key, entries.get(key));
        }
        // commit() writes synchronously, so the caller blocks until the values are stored.
        editor.commit();
    }
}
