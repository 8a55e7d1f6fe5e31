/*
 * Compresses and decompresses gzip data, either file to file or between in-memory byte arrays, and
 * checks whether a string's encoded bytes start with the gzip magic number. The methods share no
 * state; each copy loop moves data through a 1024-byte buffer and closes its streams quietly, so
 * close errors are dropped while read and write errors reach the caller.
 */
package com.netease.uurouter.utils;

import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import util.IoUtils;

public class GzipUtils {
    private static final int BUFFER = 1024;

    public static void compressFile(File srcFile, File zipFile) throws IOException {
        // If either file is null the call returns without doing anything or throwing.
        if (srcFile != null && zipFile != null) {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            GZIPOutputStream out = null;
            try {
                fileInputStream = SentryFileInputStream.Factory.create(new FileInputStream(srcFile), srcFile);
                fileOutputStream = SentryFileOutputStream.Factory.create(new FileOutputStream(zipFile), zipFile);
                out = new GZIPOutputStream(fileOutputStream);
                byte[] data = new byte[BUFFER];
                while (true) {
                    int count = fileInputStream.read(data);
                    if (count <= 0) {
                        break;
                    }
                    out.write(data, 0, count);
                }
            } catch (Throwable th) {
                // On failure the gzip stream is still finished and all three streams closed before
                // the original error is rethrown, so file handles are not left open.
                if (out != null) {
                    out.finish();
                }
                IoUtils.closeQuietly(fileInputStream);
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(fileOutputStream);
                throw th;
            }
            // finish writes the gzip trailer; without it the output file would be truncated.
            out.finish();
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    public static byte[] gzip(byte[] data) throws IOException {
        GZIPOutputStream gzip = null;
        // Null or empty input yields null rather than an empty gzip stream, so callers must handle
        // null.
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // The trailer must be written before the bytes are taken out; calling toByteArray
            // earlier would return an incomplete stream.
            gzip.finish();
            return out.toByteArray();
        } finally {
            IoUtils.closeQuietly(gzip);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Encodes str with enc and compares the first two bytes with the magic value: 0x1f shifted
     * left by 8, ORed with 0x8b masked to 139, gives 8075. Input that encodes to fewer than two
     * bytes, or an unknown encoding, returns false.
     */
    public static boolean isGzip(String str, String enc) {
        try {
            byte[] bytes = str.getBytes(enc);
            // gzip magic number 0x1f8b
            return ((bytes[0] << 8) | (bytes[1] & 255)) == 8075;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IndexOutOfBoundsException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    public static byte[] ungzip(byte[] data) throws IOException {
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;
        ByteArrayOutputStream out = null;
        // Null or empty input returns null; data that is not gzip makes the GZIPInputStream
        // constructor throw an IOException.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            in = new ByteArrayInputStream(data);
            gunzip = new GZIPInputStream(in);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER];
            while (true) {
                // Only the count actually read is appended, until read returns -1.
                int offset = gunzip.read(buffer, 0, BUFFER);
                if (offset == -1) {
                    break;
                }
                out.write(buffer, 0, offset);
            }
            return out.toByteArray();
        } finally {
            IoUtils.closeQuietly(gunzip);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
