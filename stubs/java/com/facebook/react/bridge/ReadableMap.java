// Stand-in for React Native's ReadableMap: a map handed between JS and native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    /**
     * Returns null when the key is absent.
     */
    String getString(String name);

    /**
     * Nested maps and arrays come back as HashMap and ArrayList.
     */
    HashMap<String, Object> toHashMap();
}
