/*
 * Gives the app install a stable random UUID. The id is created on first use, stored in a file
 * named INSTALLATION under the app's files directory, and cached in a static field for the rest of
 * the process.
 */
package com.netease.uurouter.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.UUID;

public class SentryInstallation {
    private SentryInstallation() {
    }

    static final String INSTALLATION = "INSTALLATION";
    static String deviceId;

    /**
     * Synchronized so that concurrent first calls cannot both write the file with different ids.
     * Any failure is rethrown unchecked and leaves deviceId null, so a later call tries again.
     */
    public synchronized static String id(Context context) throws RuntimeException {
        if (deviceId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    deviceId = writeInstallationFile(installation);
                    return deviceId;
                }
                deviceId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return deviceId;
    }

    /**
     * A fixed charset keeps the bytes written and read identical whatever the platform default is.
     */
    static final Charset UTF_8 = Charset.forName("UTF-8");

    static String readInstallationFile(File installation) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
            // The whole file is read in one call into a buffer sized from its length.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, UTF_8);
        }
    }

    static String writeInstallationFile(File installation) throws IOException {
        try (FileOutputStream out = new FileOutputStream(installation)) {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes(UTF_8));
            out.flush();
            return id;
        }
    }
}
