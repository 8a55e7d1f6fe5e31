/*
 * Reads a whole file from a directory into a string decoded as UTF-8.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogContent {
    // The text of dir/name, or an empty string when it can't be read
    public static String read(String dir, String name) {
        InputStream in = null;
        // A missing or unreadable file throws FileNotFoundException, which is an IOException, so
        // that case also ends in the empty string.
        try {
            in = new FileInputStream(new File(dir, name));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            // This runs on every path, and closeQuietly accepts the null left when the file never
            // opened.
            IoUtils.closeQuietly(in);
        }
    }
}
