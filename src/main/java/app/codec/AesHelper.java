/*
 * Encrypts and decrypts strings with AES-128 in CBC mode with PKCS5 padding, and carries the
 * ciphertext as uppercase hex. The key and the IV are both rebuilt on every call by running
 * Rc4Cipher with its built-in key over fixed bytes, so encryption and decryption always agree.
 * encryptToHex and decryptFromHex swallow every exception and return null.
 */
package app.codec;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
    /**
     * Text becomes bytes through the platform default charset, which is the same charset
     * decryptFromHex uses to rebuild the string.
     */
    public static String encryptToHex(String plainText) {
        byte[] encrypted = null;
        try {
            encrypted = encryptAes(getAesKey(), plainText.getBytes());
        } catch (Exception ignored) {
        }
        if (encrypted != null) {
            return bytesToHex(encrypted);
        }
        return null;
    }

    public static String bytesToHex(byte[] source) {
        if (source == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(source.length * 2);
        // Each byte widens to int here and is cast back, so appendHexByte receives the original
        // signed byte.
        for (int unsignedByte : source) {
            appendHexByte(stringBuffer, (byte) unsignedByte);
        }
        return stringBuffer.toString();
    }

    public static void appendHexByte(StringBuffer buffer, byte value) {
        // The mask after the shift drops sign extension. Byte 0xAB (-85) shifted right by four
        // gives -6, and masking gives 10, which is 'A'; its low nibble 11 gives 'B'.
        buffer.append("0123456789ABCDEF".charAt(value >> 4 & 0xF));
        buffer.append("0123456789ABCDEF".charAt(value & 0xF));
    }

    public static byte[] getAesKey() throws Exception {
        // RC4-encrypted AES key bytes (placeholder)
        return Rc4Cipher.decryptWithDefaultKey(new byte[16]);
    }

    public static byte[] hexToBytes(String hex) {
        // Each byte takes two hex digits. An odd trailing digit is ignored, and a non-hex pair
        // throws NumberFormatException. "FF" parses to 255, whose byteValue is -1.
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int offset = i * 2;
            bytes[i] = Integer.valueOf(hex.substring(offset, offset + 2), 16).byteValue();
        }
        return bytes;
    }

    public static byte[] encryptAes(byte[] key, byte[] Data) throws Exception {
        Key k = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(getIv()));
        return cipher.doFinal(Data);
    }

    public static String decryptFromHex(String hex) {
        try {
            byte[] decrypted = decryptAes(getAesKey(), hexToBytes(hex));
            return new String(decrypted);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static byte[] getIv() {
        byte[] decoded;
        try {
            // Flag 2 is Base64.NO_WRAP. The decoded bytes are RC4-transformed in place; if any
            // step fails, a new 16-byte array is returned instead.
            decoded = Base64.decode("IUQSvE6r1TfFPdPEjfklLw==".getBytes("UTF-8"), 2);
            if (decoded != null) {
                return Rc4Cipher.decryptWithDefaultKey(decoded);
            }
        } catch (Exception ignored) {
        }
        return new byte[16];
    }

    public static byte[] decryptAes(byte[] key, byte[] encryptData) throws Exception {
        Key k = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(getIv()));
        return cipher.doFinal(encryptData);
    }
}
