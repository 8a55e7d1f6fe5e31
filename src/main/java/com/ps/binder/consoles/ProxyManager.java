/*
 * Bridges the app and the native library uubinder, which the static initializer loads before any
 * member runs. The native methods let Java start and stop the VPN proxy, clear UDP proxying, query
 * DNS and start a temporary UDP server. The other @Keep static methods are callbacks that only
 * forward to one shared ProxyHandler held in a static field. So setProxyHandler must run before
 * any callback arrives, and a later call replaces the handler for every callback at once. @Keep
 * stops shrinking tools from removing or renaming these members, which the native side finds by
 * name.
 */
package com.ps.binder.consoles;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import proxyhandler.ProxyHandler;

public final class ProxyManager {
    // 接收 native 层回调的处理器
    private static ProxyHandler proxyHandler;
    /**
     * All members are static, so this instance is never needed to call them. The private
     * constructor keeps it the only instance.
     */
    public static final ProxyManager INSTANCE = new ProxyManager();

    static {
        // Runs once, when the class is first initialized. If the library cannot be loaded, the
        // error is thrown then and the class cannot be used afterward.
        System.loadLibrary("uubinder");
    }

    /**
     * A null handler is rejected before the field is assigned, so a previously set handler
     * survives a bad call.
     */
    public static final void setProxyHandler(ProxyHandler handler) {
        Intrinsics.checkNotNullParameter(handler, "handler");
        proxyHandler = handler;
    }

    /**
     * The six arrays are handed to native code exactly as given; the Java side does no checking on
     * them.
     */
    @Keep
    public static final native void startVPN(String tun[], int type[], String gameIp[],
                                             int gamePort[], int hostPort[], String hostIp[]);

    // 停止proxy
    @Keep
    public static final native void stopVPN();

    @Keep
    public static final native void clearUdpProxy();

    // 想android添加路由，addr为路由地址
    @Keep
    private static final void addP2PRoute(String addr, String info) {
        // Every callback below repeats this pattern: read the static field into a local, then
        // check it. With no handler set, the call throws UninitializedPropertyAccessException
        // naming proxyHandler and never reaches a handler.
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        handler.addP2PRoute(addr, info);
    }

    @Keep
    private static final boolean isProxyAddr(String host, int port) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.isProxyAddr(host, port);
    }

    // 网络绑定回调，返回值是绑定成功或失败
    @Keep
    public static final boolean bindNetwork(int socketFd, int networkHandle) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.bindNetwork(socketFd, networkHandle);
    }

    // 保护socket
    @Keep
    public static final boolean protect(int socketFd) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.protect(socketFd);
    }

    @Keep
    public static final int getGameConfig(String configName) {
        // The null check on configName comes first. So a null name throws even when no handler is
        // set, before the handler check is reached.
        Intrinsics.checkNotNullParameter(configName, "configName");
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.getGameConfig(configName);
    }

    @Keep
    public static final void dnsResolved(String domain, String dns, String decodedRsp) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        handler.dnsResolved(domain, dns, decodedRsp);
    }

    @Keep
    public static final void saveLog(int type, String log) {
        // As in getGameConfig, a null log throws before the handler is checked. The type value is
        // forwarded without any range check.
        Intrinsics.checkNotNullParameter(log, "log");
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        handler.saveLog(type, log);
    }

    @Keep
    public static final int getAsphaltPort(byte[] ipData) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.getAsphaltPort(ipData);
    }

    @Keep
    public static final native String getDNS(String domain);

    @Keep
    public static final boolean isDualChannelEnabled() {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.isDualChannelEnabled();
    }

    @Keep
    public static final byte[] getProxyInfo(int type, int match_port, int acc_port, String user_name, int payload_size, String key2, int type2) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        // All seven arguments reach the handler in the same order, and the handler's byte array is
        // returned to the caller unchanged.
        return handler.getProxyInfo(type, match_port, acc_port, user_name, payload_size, key2, type2);
    }

    // 终止binder程序
    @Keep
    public static final void terminate() {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        handler.terminate();
    }

    @Keep
    public static final native void startTempUdpServer(String host, int port);

    @Keep
    public static final void restartVpn4NewIp(String ip, int port) {
        // Only ip is null-checked; port is forwarded as given.
        Intrinsics.checkNotNullParameter(ip, "ip");
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        handler.restartVpn4NewIp(ip, port);
    }

    @Keep
    public static final String getDnsServerBaseOnDomain(String domain) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.getDnsServerBaseOnDomain(domain);
    }

    // binder启动成功回调
    @Keep
    public static final void binderRunning() {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        // The native-facing name binderRunning forwards to the handler method dividerRunning. The
        // names differ, so renaming either side must keep this mapping.
        handler.dividerRunning();
    }

    // 获取defaultDnsServer
    @Keep
    public static final String getSystemDnsServer(String domain) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.getSystemDnsServer(domain);
    }

    // 检测host是否是sniIP
    @Keep
    public static final boolean isSniIp(String ipAddr) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.isSniIp(ipAddr);
    }

    @Keep
    public static final String getSNIIP(String sniName) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.getSNIIP(sniName);
    }

    @Keep
    public static final int[] getSniInfo(String ip, int streamType) {
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.getSniInfo(ip, streamType);
    }

    // 检查是否是vpn内的IP
    @Keep
    public static final boolean isAddedInVpn(String ip) {
        // Here ip must be non-null. In isSniIp and getSNIIP, by contrast, the strings reach the
        // handler without a check.
        Intrinsics.checkNotNullParameter(ip, "ip");
        ProxyHandler handler = proxyHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proxyHandler");
            handler = null;
        }
        return handler.isAddedInVpn(ip);
    }

    private ProxyManager() {
    }
}
