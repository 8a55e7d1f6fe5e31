/*
 * Small conversions: an Integer list to an int array, and a bitmap to compressed bytes.
 */
package com.netease.uurouter.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ConvertUtils {
    public static int[] toIntArray(List<Integer> list) {
        if (list == null) {
            // A null list gives an empty array, never null.
            return new int[0];
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            // Each element is unboxed, so a null entry throws NullPointerException.
            array[i] = list.get(i);
        }
        return array;
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100. Lossless formats such as PNG ignore the quality value.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }
}
