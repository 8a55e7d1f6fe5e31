// Stand-in for React Native's array implementation: a plain Java list that holds what is pushed.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

final class JavaOnlyArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(JavaOnlyMap.toPlain(value));
        }
        return list;
    }

    @Override
    public void pushMap(ReadableMap map) {
        values.add(map);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
