/*
 * String helpers: SHA-1 hashing of UTF-8 text to lowercase hex, and masking a phone number so only
 * its ends show.
 */
package com.netease.uurouter.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class StringUtils {
    public static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    /**
     * sha1值
     */
    public static final String convertToSha1(String content) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = content.getBytes(Charsets.UTF_8);
        byte[] digest = messageDigest.digest(bytes);
        // The result is always 40 hex characters, two for each of the 20 digest bytes.
        return INSTANCE.bytesToHex(digest);
    }

    private final String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads to two digits and formats a Byte as its unsigned value, so -1 becomes ff
            // and 10 becomes 0a.
            String formatted = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
            sb.append(formatted);
        }
        String string = sb.toString();
        return string;
    }

    public static final String getPrivacyPhone(String phone) {
        // Keeps the first 3 and last 2 characters: for 13812345678 (11 chars), replaceLen is 6,
        // giving 138******78.
        int replaceLen = phone.length() - 5;
        if (replaceLen <= 0) {
            // With 5 characters or fewer, only the first and last are kept (12345 becomes 1***5);
            // 2 or fewer, including empty, come back unchanged.
            return phone.length() <= 2 ? phone : phone.charAt(0) + StringsKt.repeat("*", phone.length() - 2) + phone.charAt(phone.length() - 1);
        }
        String prefix = phone.substring(0, 3);
        String mask = StringsKt.repeat("*", replaceLen);
        String suffix = phone.substring(3 + replaceLen);
        return prefix + mask + suffix;
    }
}
