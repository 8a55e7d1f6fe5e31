package app.storage;

public final class SystemPropertyClearer {
    // Clears the property and always returns an empty string
    public static String clearSystemProperty(String key) {
        try {
            // Removes the JVM property and discards its value.
            System.clearProperty(key);
        } catch (Throwable ignored) {
        }
        return "";
    }
}
