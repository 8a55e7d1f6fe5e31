/*
 * Joins the native "consoles" library to a Java ProxyHandler in both directions. The native
 * methods declared here start and stop the VPN, clear UDP proxying, look up DNS, start a temporary
 * UDP server and close descriptors. Every non-native @Keep method forwards its arguments unchanged
 * to the one handler held in a static field and returns the handler's result where there is one.
 * That field is shared by all of these forwarding methods, so setProxyHandler must run before any
 * of them; until then each throws Kotlin's UninitializedPropertyAccessException instead of
 * reaching a handler.
 */
package com.ps.consoles;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import proxyhandler.ProxyHandler;

public final class ProxyManager {
    /**
     * Eager singleton; since every member is static, nothing here goes through INSTANCE.
     */
    public static final ProxyManager INSTANCE = new ProxyManager();
    static {
        // Runs once at class initialization, so the library is loaded before any native method
        // below can be called; if it cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("consoles");
    }
    /**
     * Null until setProxyHandler runs; a later setProxyHandler call replaces it, so calls after
     * that go to the new handler.
     */
    private static ProxyHandler proxyHandler;

    private ProxyManager() {
    }
    public static final void setProxyHandler(ProxyHandler handler) {
        // A null handler is rejected here with an exception naming "handler", so the field holds
        // null only before the first successful call.
        Intrinsics.checkNotNullParameter(handler, "handler");
        proxyHandler = handler;
    }

    @Keep
    // 添加p2p路由
    private static final void addP2PRoute(String ip, String host) {
        // Copying the field into a local makes the null check and the call use the same reference
        // even if setProxyHandler swaps the handler in between.
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            // This call always throws, so the null assignment after it never runs and the
            // forwarding call is reached only with a non-null handler.
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        proxyHandler1.addP2PRoute(ip, host);
    }

    @Keep
    public static final native void clearUdpProxy();

    @Keep
    public static final native String getDNS(String str);

    @Keep
    public static final native void startTempUdpServer(String str, int i);

    @Keep
    public static final void dividerRunning() {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        proxyHandler1.dividerRunning();
    }

    @Keep
    public static final native void startVPN(String[] strArr, int[] iArr, String[] strArr2, int[] iArr2, int[] iArr3);

    @Keep
    public static final native void stopVPN();

    @Keep // dns解析
    public static final void dnsResolved(String str, String str2, String str3) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        proxyHandler1.dnsResolved(str, str2, str3);
    }

    @Keep
    public static final void restartVpn4NewIp(String ip, int i) {
        // Like saveLog, getGameConfig, isAddedInVpn and isInNplnIpWhiteList, this rejects a null
        // string before looking at the handler, so a null ip fails even when no handler is set.
        Intrinsics.checkNotNullParameter(ip, "ip");
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        proxyHandler1.restartVpn4NewIp(ip, i);
    }

    @Keep
    public static final byte[] getProxyInfo(int i, int i2, int i3, String str, int i4, String str2, int i5) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.getProxyInfo(i, i2, i3, str, i4, str2, i5);
    }

    @Keep
    public static final void saveLog(int i, String log) {
        Intrinsics.checkNotNullParameter(log, "log");
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        proxyHandler1.saveLog(i, log);
    }

    @Keep
    public static final native void closeFd(int i);

    @Keep
    public static final int getGameConfig(String configName) {
        Intrinsics.checkNotNullParameter(configName, "configName");
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.getGameConfig(configName);
    }

    @Keep
    public static final String getSystemDnsServer(String str) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.getSystemDnsServer(str);
    }

    @Keep
    public static final String getDnsServerBaseOnDomain(String str) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.getDnsServerBaseOnDomain(str);
    }

    @Keep
    public static final String getSNIIP(String str) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.getSNIIP(str);
    }

    @Keep
    public static final int[] getSniInfo(String str, int i) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.getSniInfo(str, i);
    }

    @Keep
    public static final boolean isSniIp(String str) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.isSniIp(str);
    }

    @Keep
    private static final boolean isProxyAddr(String str, int i) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.isProxyAddr(str, i);
    }

    @Keep
    public static final boolean isAddedInVpn(String ip) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.isAddedInVpn(ip);
    }

    @Keep
    public static final boolean isInNplnIpWhiteList(String ip) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.isInNplnIpWhiteList(ip);
    }

    @Keep
    public static final int getAsphaltPort(byte[] bArr) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.getAsphaltPort(bArr);
    }

    @Keep
    public static final void terminate() {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        proxyHandler1.terminate();
    }

    @Keep
    public static final boolean protect(int i) {
        ProxyHandler proxyHandler1 = proxyHandler;
        if (proxyHandler1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            proxyHandler1 = null;
        }
        return proxyHandler1.protect(i);
    }
}
