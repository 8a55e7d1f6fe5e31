/*
 * Encrypts and decrypts in two schemes: hex-wrapped store values through app.codec.AesHelper, and
 * raw link packets in AES ECB or GCM. Every packet method derives its key the same way, hashing
 * the key string with MD5 in keyOf. As a result any string, of any length, becomes a 16-byte AES
 * key.
 */
package com.netease.uurouter.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.codec.AesHelper;

/**
 * Local store values go through app.codec.AesHelper (hex). Link packets are AES keyed by the MD5
 * of the peer's "ip:port", so both ends derive the same 128-bit key.
 */
public class AESHelper {
    public static String dbEncrypt(String value) {
        // null passes through unchanged in both directions, so an absent value stays absent in the
        // store.
        return value == null ? null : AesHelper.encryptToHex(value);
    }

    public static String dbDecrypt(String value) {
        return value == null ? null : AesHelper.decryptFromHex(value);
    }

    public static byte[] encrypt(String body, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            // The text is encoded as UTF-8, and PKCS5 always pads to whole 16-byte blocks. A
            // 5-byte body gives 16 bytes, and a 16-byte body gives 32.
            return cipher.doFinal(body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any cipher failure, including a null body or key, becomes an unchecked exception.
            // decrypt instead returns null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the body is not AES under this key.
     */
    public static String decrypt(byte[] body, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            return new String(cipher.doFinal(body), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key typically fails the padding check and lands here. A null body or key
            // also ends up here.
            return null;
        }
    }

    /**
     * AES-128/GCM with a random IV of ivLength bytes, given as IV followed by the sealed data; null
     * on failure.
     */
    public static byte[] encryptAes128GcmNoPadding(byte[] data, int ivLength, String key) {
        try {
            byte[] iv = new byte[ivLength];
            // A fresh random IV is made on every call. Putting it in front of the output lets the
            // receiver split it off using the same ivLength.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The tag is 128 bits, so the sealed part is the data plus 16 bytes. With ivLength 12
            // and 20 data bytes, the result is 12 + 36 = 48 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data);
            return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // MD5 always yields 16 bytes, which is why the key is AES-128 whatever the length of the
        // input string.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(md5, "AES");
    }
}
