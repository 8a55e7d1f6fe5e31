/*
 * Shapes proxied connections for the proxy library. resolveProxy picks the upstream for a target.
 * buildHeader builds the bytes that tell that upstream the real destination. transformData applies
 * the same single-byte XOR to each data buffer. A key of zero or less turns off the XOR for both
 * header and data, so the two always agree. Socket protection uses the interface's default
 * implementation.
 */
package app.proxy;

import com.netease.uurouter.utils.AESHelper;
import com.netease.uurouter.utils.PrefUtils;

import java.net.Socket;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import proxy.ProxyHandler;
import proxy.ProxyInfo;

import analytics.FeedbackLogger;

public final class ProxyInfoEncoder implements ProxyHandler {
    /**
     * XOR with one byte undoes itself, so applying it twice restores the data; only the first
     * length bytes are changed.
     */
    private final void xorBytes(byte key, byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (data[i] ^ key);
        }
    }

    @Override
    public boolean protectSocket(Socket socket) {
        return ProxyHandler.DefaultImpls.protectSocket(this, socket);
    }

    @Override
    public byte[] buildHeader(ProxyInfo proxyInfo) {
        Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
        if (!proxyInfo.getHasHeader()) {
            return null;
        }
        byte[] bytes = proxyInfo.getHeaderIp().getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        // The header IP is encrypted using host:port as the second input; when that returns null,
        // the plain UTF-8 bytes are sent instead.
        byte[] encrypted = AESHelper.encryptAes128GcmNoPadding(bytes, 16, proxyInfo.getHost() + ":" + proxyInfo.getPort());
        if (encrypted == null) {
            byte[] plain = proxyInfo.getHeaderIp().getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(plain, "getBytes(...)");
            encrypted = plain;
        }
        // 0x5555 marker, two flag bytes, the header port, then the payload length and payload
        ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 7);
        buffer.putShort((short) 21845);
        buffer.put((byte) 1);
        buffer.put((byte) 1);
        // The port and the length are narrowed to 16 and 8 bits, so only their low bits are
        // written.
        buffer.putShort((short) proxyInfo.getHeaderPort());
        buffer.put((byte) encrypted.length);
        buffer.put(encrypted);
        // The backing array is sized exactly, so 28 payload bytes give a 35-byte header.
        byte[] header = buffer.array();
        if (proxyInfo.getObfuscateKey() > 0) {
            // The key is narrowed to a byte, so a key of 300 XORs with 44.
            byte obfuscateKey = (byte) proxyInfo.getObfuscateKey();
            Intrinsics.checkNotNull(header);
            xorBytes(obfuscateKey, header, header.length);
        }
        return header;
    }

    @Override
    public byte[] transformData(ProxyInfo proxyInfo, byte[] buffer, int length) {
        Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
        Intrinsics.checkNotNullParameter(buffer, "data");
        if (proxyInfo.getObfuscateKey() > 0) {
            xorBytes((byte) proxyInfo.getObfuscateKey(), buffer, length);
        }
        // The buffer is changed in place and the same array is returned.
        return buffer;
    }

    @Override
    public ProxyInfo resolveProxy(ProxyInfo origin) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        // With the webview VPN setting on, the origin is kept and logged as going through the VPN.
        // Otherwise WebViewBoost chooses a proxy, but only once a danger config has been set.
        if (PrefUtils.isWebviewVpnEnabled()) {
            FeedbackLogger.info("BOOST", "WebView加速：" + origin.getHost() + " -> vpn");
            return origin;
        }
        if (!WebViewBoost.isEnabled()) {
            return origin;
        }
        return WebViewBoost.INSTANCE.chooseProxy(origin);
    }
}
