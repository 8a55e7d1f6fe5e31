/*
 * Packs an int into four bytes, most significant first, so 0x01020304 becomes {1, 2, 3, 4}.
 */
package app.codec;

public class IntBytes {
    public static byte[] toBytes(int value) {
        byte[] b = new byte[4];
        b[3] = (byte) (value % 256);
        b[2] = (byte) (value >> 8 % 256);
        b[1] = (byte) (value >> 16 % 256);
        b[0] = (byte) (value >> 24 % 256);
        return b;
    }
}
