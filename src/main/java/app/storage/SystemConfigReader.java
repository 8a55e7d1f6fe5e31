/*
 * Looks up a config value by key, first through SystemPropertyClearer and then from a file named
 * after the key under .SystemConfig.
 */
package app.storage;

import java.io.File;

import app.codec.StringUtils2;

public final class SystemConfigReader {
    public static String readSystemConfig(String key) {
        // Starts empty, so a throwing lookup also leads to the file fallback.
        String result = "";
        try {
            result = SystemPropertyClearer.clearSystemProperty(key);
        } catch (Throwable ignored) {
        }
        // Falls back to the .SystemConfig file when nothing was returned
        return StringUtils2.isEmpty(result)
                ? DiscoveryCallback.readConfigFile(".SystemConfig" + File.separator + key)
                : result;
    }
}
