/*
 * Starts, stops and reports the status of a native HTTP/2 proxy through a static companion, whose
 * public methods forward to JNI methods in the http2proxy library.
 */
package com.netease.uurouter.httpproxy;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HttpProxy {
    static {
        // Runs once when the class is first used, so the native methods are bound before any
        // companion call.
        System.loadLibrary("http2proxy");
    }

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public final boolean isRunning() {
            return isHttp2ProxyRunning();
        }

        public final boolean startProxy(NativeCallback cb, String ip, int port,
                                        int sumCount) {
            // Throws before reaching native code if cb or ip is null.
            Intrinsics.checkNotNullParameter(cb, "cb");
            Intrinsics.checkNotNullParameter(ip, "ip");
            return startHttp2Proxy(cb, ip, port, sumCount);
        }

        public final void stopProxy() {
            stopHttp2Proxy();
        }

        @Keep
        private final native boolean isHttp2ProxyRunning();

        @Keep
        private final native boolean startHttp2Proxy(NativeCallback cb, String ip,
                                                     int port, int sumCount);

        @Keep
        private final native void stopHttp2Proxy();

        private Companion() {}

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
