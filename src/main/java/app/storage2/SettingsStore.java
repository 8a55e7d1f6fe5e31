/*
 * Settings store backed by an MMKV instance with the id router_sp, offering read and write calls
 * shaped like SharedPreferences. The constructor initialises MMKV and opens the store; if the
 * store is empty, it imports the default SharedPreferences and then clears them. String values are
 * encrypted with AESHelper on write and decrypted on read, while sets and numbers are stored as
 * given. Every put goes through editor(), and each put returns this so calls can be chained before
 * commitChanges or applyChanges.
 */
package app.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.netease.uurouter.utils.AESHelper;
import com.tencent.mmkv.MMKV;

import analytics.FeedbackLogger;

import java.util.Set;

public final class SettingsStore {
    /**
     * A per-instance flag: each new SettingsStore starts with it false, so each construction calls
     * MMKV.initialize once.
     */
    private volatile boolean initialized;

    private final MMKV kv;

    public SettingsStore(Context context) {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    MMKV.initialize(context);
                    initialized = true;
                }
            }
        }
        this.kv = MMKV.mmkvWithID("router_sp", 2);
        // An empty store means a first run on MMKV: move the old preferences over.
        if (kv.count() == 0L) {
            FeedbackLogger.Companion companion = FeedbackLogger.Companion;
            companion.info("BASE", "MMKV migrate from old share preference");
            long startTime = SystemClock.elapsedRealtime();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            kv.importFromSharedPreferences(sp);
            // The old preferences are cleared after import. If they were already empty, the store
            // stays empty and this block runs again on the next construction, importing nothing.
            sp.edit().clear().apply();
            companion.info("BASE", "MMKV migrate completed(" + (SystemClock.elapsedRealtime() - startTime) + "ms)");
        }
    }

    public final SharedPreferences.Editor editor() {
        return kv.edit();
    }

    public final String getString(String key, String defValue) {
        String value = kv.getString(key, defValue);
        // A value equal to defValue comes back as defValue without decryption; any other value
        // goes through dbDecrypt. For example, getString("k", "") with nothing stored returns "",
        // while stored ciphertext is decrypted.
        if (value != null && !value.equals(defValue)) {
            return AESHelper.dbDecrypt(value);
        }
        return defValue;
    }

    public final Set<String> getStringSet(
            String key, Set<String> defValues) {
        // Sets are read and written without encryption, unlike single strings.
        return kv.getStringSet(key, defValues);
    }

    public final int getInt(String key, int defValue) {
        return kv.getInt(key, defValue);
    }

    public final long getLong(String key, long defValue) {
        return kv.getLong(key, defValue);
    }

    public final float getFloat(String key, float defValue) {
        return kv.getFloat(key, defValue);
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return kv.getBoolean(key, defValue);
    }

    public final boolean contains(String key) {
        return kv.contains(key);
    }

    public final boolean commitChanges() {
        // editor() returns kv.edit() each time, and MMKV's edit() returns the MMKV object itself,
        // so this commits the writes made by the earlier put calls.
        return editor().commit();
    }

    public final void applyChanges() {
        editor().apply();
    }

    public final SettingsStore putString2(String key, String value) {
        // Only the encrypted form is stored, so reading this key straight from kv instead of
        // through getString returns ciphertext.
        editor().putString(key, AESHelper.dbEncrypt(value));
        return this;
    }

    public final SettingsStore putStringSet2(
            String key, Set<String> values) {
        editor().putStringSet(key, values);
        return this;
    }

    public final SettingsStore putInt2(String key, int value) {
        editor().putInt(key, value);
        return this;
    }

    public final SettingsStore putLong2(String key, long value) {
        editor().putLong(key, value);
        return this;
    }

    public final SettingsStore putFloat2(String key, float value) {
        editor().putFloat(key, value);
        return this;
    }

    public final SettingsStore putBoolean2(String key, boolean value) {
        editor().putBoolean(key, value);
        return this;
    }

    public final SettingsStore remove2(String key) {
        editor().remove(key);
        return this;
    }

    /**
     * Editor-style names for the same writes: putString encrypts like putString2.
     */
    public final SettingsStore putString(String key, String value) {
        return putString2(key, value);
    }

    /**
     * Not encrypted, same as putBoolean2.
     */
    public final SettingsStore putBoolean(String key, boolean value) {
        return putBoolean2(key, value);
    }

    public final SettingsStore remove(String key) {
        return remove2(key);
    }

    public final void apply() {
        applyChanges();
    }
}
