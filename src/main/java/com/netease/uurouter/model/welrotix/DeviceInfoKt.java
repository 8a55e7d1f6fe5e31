/*
 * Packs a list of devices into one React Native map. Each DeviceInfo.toRnMap result is wrapped
 * under a "deviceinfo" key and pushed, in list order, into an array stored under "devices".
 */
package com.netease.uurouter.model.welrotix;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoKt {
    public static final ReadableMap toRnMap(List<DeviceInfo> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        WritableMap createMap = Arguments.createMap();
        WritableArray createArray = com.facebook.react.bridge.Arguments.createArray();
        // An empty list still produces a "devices" key that holds an empty array.
        for (DeviceInfo deviceInfo : list) {
            WritableMap createMap2 = Arguments.createMap();
            createMap2.putMap("deviceinfo", deviceInfo.toRnMap());
            createArray.pushMap(createMap2);
        }
        createMap.putArray("devices", createArray);
        Intrinsics.checkNotNullExpressionValue(createMap, "let(...)");
        return createMap;
    }
}
