/*
 * Turns byte counts into short readable sizes in steps of 1024.
 */
package util;

import java.util.Locale;

public class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    // Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 -> "1.50KB".
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + UNITS[0];
        }
        double size = bytes;
        int unit = 0;
        // The loop stops at TB, so 2048 TB prints as 2048.00TB. Below 1024 the count prints whole
        // without decimals, e.g. 512B.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.2f%s", size, UNITS[unit]);
    }
}
