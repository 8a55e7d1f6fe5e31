// Stand-in for React Native's Dynamic: a JS argument whose type is known only at run time.
package com.facebook.react.bridge;

public interface Dynamic {
    ReadableType getType();

    ReadableMap asMap();

    ReadableArray asArray();
}
