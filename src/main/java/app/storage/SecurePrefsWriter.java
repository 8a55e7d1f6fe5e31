/*
 * Writes one encrypted value the same way as SecurePrefs.putEncryptedPref. It is synchronized on
 * SecurePrefsWriter.class, a separate lock, so its writes do not wait for SecurePrefs calls.
 * Invalid arguments and any exception are ignored.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import crypto.CipherHelper;
import app.codec.StringUtils2;

public final class SecurePrefsWriter {
    public static synchronized void putEncryptedPrefSync(Context context, String fileName, String key, String value) {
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
