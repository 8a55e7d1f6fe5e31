/*
 * Implements the RC4 stream cipher. createState runs the key schedule over a string key, and crypt
 * XORs data with the keystream while advancing the shared state. decryptWithDefaultKey builds a
 * fresh state from a fixed key on each call, so every call starts at the same keystream position
 * and one operation both encrypts and decrypts.
 */
package app.codec;

public class Rc4Cipher {
    public static class Rc4State {
        public int iIndex;
        public int jIndex;
        public int[] sBox = new int[256];
    }

    /**
     * Works in place: data is overwritten and the same array is returned. The indices are saved
     * back, so a later call on the same state continues the keystream.
     */
    public static byte[] crypt(byte[] data, Rc4State state) {
        if (data == null || state == null) {
            return null;
        }
        int iIndex = state.iIndex;
        int jIndex = state.jIndex;
        for (int i = 0; i < data.length; i++) {
            iIndex = (iIndex + 1) % 256;
            int[] sBox = state.sBox;
            int swap = sBox[iIndex];
            jIndex = (jIndex + swap) % 256;
            sBox[iIndex] = sBox[jIndex];
            sBox[jIndex] = swap;
            int[] sBox2 = state.sBox;
            // All sBox entries stay within 0..255, so every sum taken modulo 256 is a valid index.
            data[i] = (byte) (sBox2[(sBox2[iIndex] + swap) % 256] ^ data[i]);
        }
        state.iIndex = iIndex;
        state.jIndex = jIndex;
        return data;
    }

    public static byte[] decryptWithDefaultKey(byte[] message) {
        if (message != null) {
            Rc4State createState = createState("QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
            if (createState != null) {
                return crypt(message, createState);
            }
        }
        return null;
    }

    public static Rc4State createState(String pszEncryptKey) {
        if (pszEncryptKey == null) {
            return null;
        }
        Rc4State rc4State = new Rc4State();
        for (int i = 0; i < 256; i++) {
            rc4State.sBox[i] = i;
        }
        rc4State.iIndex = 0;
        rc4State.jIndex = 0;
        // An empty key makes the modulo below divide by zero; the exception is caught and null is
        // returned. Key chars may exceed 255, but each sum is reduced modulo 256.
        int length = pszEncryptKey.length();
        int keyIndex = 0;
        int j = 0;
        for (int i = 0; i < 256; i++) {
            try {
                j = (pszEncryptKey.charAt(keyIndex) + rc4State.sBox[i] + j) % 256;
                int[] sBox = rc4State.sBox;
                int swap = sBox[i];
                sBox[i] = sBox[j];
                sBox[j] = swap;
                keyIndex = (keyIndex + 1) % length;
            } catch (Exception ignored) {
                return null;
            }
        }
        return rc4State;
    }
}
