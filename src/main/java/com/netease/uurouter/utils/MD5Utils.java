/*
 * Checks a file against an expected MD5 hex digest by streaming it through MessageDigest in 8 KB
 * reads and comparing the lower-case hex form of the result, ignoring the case of md5.
 */
package com.netease.uurouter.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {
    private MD5Utils() {
    }

    // True when the file's MD5 equals md5, ignoring case. A read failure is thrown with its cause.
    public static boolean checkMD5(String md5, File file) {
        // Missing inputs give false without opening the file. An empty md5 can never match,
        // because a digest is always 32 hex characters.
        if (md5 == null || md5.isEmpty() || file == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes from sign-extending, so each byte gives
                // exactly two digits; for example, -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
