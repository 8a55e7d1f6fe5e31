/*
 * Builds a byte frame for one session. The body is passed to AESHelper.encrypt together with the
 * string ip:port, and a fixed header is put in front of the result.
 */
package com.netease.uurouter.vpn;

import com.netease.uurouter.utils.AESHelper;

import kotlin.collections.ArraysKt;

final class VpnPacket {
    public static final Companion Companion = new Companion();
    private final String ip;
    private final int port;
    private final int sessionId;
    private final String body;

    public VpnPacket(String ip, int port, int sessionId, String body) {
        this.ip = ip;
        this.port = port;
        this.sessionId = sessionId;
        this.body = body;
    }

    public final byte[] encode() {
        byte[] encryptedBody = AESHelper.encrypt(body, ip + ":" + port);
        // Layout is one byte holding 1, four bytes of sessionId, four bytes of encrypted length,
        // then the encrypted bytes, so a 32-byte ciphertext gives a 41-byte frame. Each
        // ArraysKt.plus returns a new concatenated array.
        byte[] buffer = new byte[1];
        buffer[0] = 1;
        byte[] sessionIdBuffer = new byte[4];
        ByteUtils.writeInt(sessionId, sessionIdBuffer);
        byte[] lengthByte = new byte[4];
        ByteUtils.writeInt(encryptedBody.length, lengthByte);
        buffer = ArraysKt.plus(buffer, sessionIdBuffer);
        buffer = ArraysKt.plus(buffer, lengthByte);
        buffer = ArraysKt.plus(buffer, encryptedBody);
        return buffer;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
