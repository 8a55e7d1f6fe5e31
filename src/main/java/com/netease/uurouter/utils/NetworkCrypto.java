/*
 * Encrypts and decrypts with AES in ECB mode with PKCS7 padding, carrying the ciphertext as Base64
 * without line breaks. Every method derives its 16-byte key from the password through createKey,
 * so both sides need the same password string.
 */
package com.netease.uurouter.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class NetworkCrypto {

    private static final String ALGORITHM = "AES";
    private static final String CIPHER_MODE = "AES/ECB/PKCS7Padding";

    /**
     * A password of 16 bytes or more supplies the key as its first 16 bytes; a shorter one is
     * replaced by its 16-byte MD5 digest. Example: a 20-byte password keeps bytes 0 to 15, so two
     * passwords sharing those bytes give the same key.
     */
    private static SecretKeySpec createKey(String password) throws NoSuchAlgorithmException {
        byte[] keyBytes = new byte[16];
        byte[] passwdBytes = password.getBytes();
        if (passwdBytes.length >= keyBytes.length) {
            System.arraycopy(passwdBytes, 0, keyBytes, 0, keyBytes.length);
        } else {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(passwdBytes);
            byte[] md5 = md.digest();
            System.arraycopy(md5, 0, keyBytes, 0, keyBytes.length);
        }
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }

    /**
     * Expects Base64 text. A wrong password or altered data usually fails the padding check and
     * throws BadPaddingException. The decrypted bytes become a String in the platform default
     * charset.
     */
    public static String decrypt(String cipherText, String password) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec skeySpec = createKey(password);
        byte[] encrypted = Base64.decode(cipherText, Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance(CIPHER_MODE);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        byte[] original = cipher.doFinal(encrypted);
        return new String(original);
    }

    /**
     * The first argument is the plaintext. Example: 20 bytes pad to 32 bytes of ciphertext, which
     * become 44 Base64 characters.
     */
    public static String encrypt(String cipherText, String password) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec skeySpec = createKey(password);
        byte[] originalText = cipherText.getBytes();

        Cipher cipher = Cipher.getInstance(CIPHER_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] encrypted = cipher.doFinal(originalText);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Byte-array counterpart of the text decrypt: it takes Base64-encoded bytes and returns the
     * raw plaintext bytes.
     */
    public static byte[] decrypt(byte[] cipherText, String password) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec skeySpec = createKey(password);
        byte[] encrypted = Base64.decode(cipherText, Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance(CIPHER_MODE);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        byte[] original = cipher.doFinal(encrypted);
        return original;
    }

    /**
     * Returns Base64-encoded bytes rather than the raw ciphertext, matching what the byte decrypt
     * expects.
     */
    public static byte[] encrypt(byte[] originalText, String password) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec skeySpec = createKey(password);

        Cipher cipher = Cipher.getInstance(CIPHER_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] encrypted = cipher.doFinal(originalText);
        return Base64.encode(encrypted, Base64.NO_WRAP);
    }
}
