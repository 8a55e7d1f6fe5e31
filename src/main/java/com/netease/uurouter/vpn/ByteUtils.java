/*
 * Converts between a 32-bit int and four bytes in big-endian order, so {0, 0, 1, 2} reads as 258,
 * and writing 258 fills the array back the same way.
 */
package com.netease.uurouter.vpn;

public final class ByteUtils {
    public static final int readInt(byte[] bytes) {
        return decodeInt(bytes);
    }

    public static final void writeInt(int value, byte[] bytes) {
        encodeInt(value, bytes);
    }

    /**
     * Reads only indexes 0 to 3, so the array needs at least four bytes. The mask with 255 stops a
     * negative byte's sign from spreading into the higher bits.
     */
    private static final int decodeInt(byte[] bytes) {
        return (bytes[3] & 255) | (bytes[2] & 255) << 8 | (bytes[1] & 255) << 16 | (bytes[0] & 255) << 24;
    }

    private static final void encodeInt(int value, byte[] bytes) {
        bytes[3] = (byte) value;
        bytes[2] = (byte) (value >> 8);
        bytes[1] = (byte) (value >> 16);
        bytes[0] = (byte) (value >> 24);
    }
}
