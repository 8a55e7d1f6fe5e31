/*
 * Reads and writes single encrypted string values in a named SharedPreferences file, using
 * CipherHelper with its key and SharedPrefsHelper for storage. Both methods lock on
 * SecurePrefs.class, so a read never overlaps a write made through this class. Both also swallow
 * every error.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import crypto.CipherHelper;
import app.codec.StringUtils2;

public class SecurePrefs {
    public static String getDecryptedPref(Context context, String fileName, String key) {
        synchronized (SecurePrefs.class) {
            String result = null;
            try {
                if (context != null && !StringUtils2.isEmpty(fileName) && !StringUtils2.isEmpty(key)) {
                    String encryptedValue = SharedPrefsHelper.getString2(
                            context,
                            fileName,
                            key,
                            ""
                    );
                    // A missing key reads as "", which returns null rather than decrypting an
                    // empty value.
                    if (StringUtils2.isEmpty(encryptedValue)) {
                        return null;
                    }
                    String decrypted = CipherHelper.decrypt(CipherHelper.getKey(), encryptedValue);
                    result = decrypted;
                    return result;
                }
                return null;
            } catch (Throwable ignored) {
                // result is assigned only after decrypt returns, so any exception here yields
                // null.
                return result;
            }
        }
    }

    /**
     * Returns silently on a null context or an empty file name or key. If encrypt throws, nothing
     * is written.
     */
    public static void putEncryptedPref(Context context, String fileName, String key, String value) {
        synchronized (SecurePrefs.class) {
            if (StringUtils2.isEmpty(fileName) || StringUtils2.isEmpty(key) || context == null) {
                return;
            }
            try {
                String encrypted = CipherHelper.encrypt(CipherHelper.getKey(), value);
                Map<String, String> map = new HashMap<>();
                map.put(key, encrypted);
                SharedPrefsHelper.putAllStrings(context, fileName, map);
            } catch (Throwable ignored) {
            }
        }
    }
}
