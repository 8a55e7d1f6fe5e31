// Stand-in for React Native's ReadableType: the kinds of value JS can pass.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
