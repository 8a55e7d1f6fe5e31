/*
 * Deletes files and whole directory trees recursively.
 */
package com.netease.uurouter.utils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    // Deletes a file, or a directory with everything in it. Returns whether nothing is left.
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles returns null on an I/O error. In that case the children are skipped, and the
        // final delete then fails for a non-empty directory.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Child results are ignored here. A failure shows up only as the parent's delete
                // returning false.
                delete(child);
            }
        }
        return file.delete();
    }
}
