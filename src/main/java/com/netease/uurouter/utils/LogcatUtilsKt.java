/*
 * Captures recent system log output into the app's private files directory and can gzip it.
 * getCompressedLogcatFile calls getLogcatFile, which runs logcat for the last 3000 entries at Info
 * level or above and writes them to logcat.log. It then streams that file through a
 * Sentry-instrumented input stream into logcat.log.gz. Mode 0 is private and non-appending, so
 * each call overwrites both files.
 */
package com.netease.uurouter.utils;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public final class LogcatUtilsKt {

    public static final File getCompressedLogcatFile() throws IOException {
        // The gzip target is opened before the logcat capture runs inside this block.
        try (FileOutputStream f1 = ContextUtilsKt.getContext().openFileOutput("logcat.log.gz", 0)) {
            File logcatFile = getLogcatFile();
            try (FileInputStream c = SentryFileInputStream.Factory
                    .create(new FileInputStream(logcatFile), logcatFile);
                 GZIPOutputStream p1 = new GZIPOutputStream(f1)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int n = c.read(buffer);
                    // read returns -1 at end of file, so the copy stops there.
                    if (n <= 0) {
                        break;
                    }
                    // Closing the GZIP stream at the end of the inner block writes the gzip
                    // trailer and also closes f1.
                    p1.write(buffer, 0, n);
                }
            }
        }

        // openFileOutput yields only a stream, so the File is rebuilt from the files directory and
        // the same name.
        return new File(ContextUtilsKt.getContext().getFilesDir().getPath() + "/logcat.log.gz");
    }

    public static final File getLogcatFile() {
        try {
            try (InputStream inputStream = Runtime.getRuntime().exec("logcat -t 3000 *:I").getInputStream();
                 FileOutputStream p1 = ContextUtilsKt.getContext().openFileOutput("logcat.log", 0)) {
                kotlin.io.ByteStreamsKt.copyTo(inputStream, p1, 8192);
            }

            return new File(ContextUtilsKt.getContext().getFilesDir().getPath() + "/logcat.log");
        } catch (Throwable e) {
            // Any failure, including an IOException from exec or the copy, is rethrown unchanged
            // even though no checked exception is declared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
