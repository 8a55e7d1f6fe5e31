// Stand-in for React Native's ReadableArray: an array handed between JS and native code.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    /**
     * Nested maps and arrays come back as HashMap and ArrayList.
     */
    ArrayList<Object> toArrayList();
}
