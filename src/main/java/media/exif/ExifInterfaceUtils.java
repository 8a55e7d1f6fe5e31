/*
 * Static helpers for streams and data. They close descriptors and Closeables without passing on
 * checked failures, widen int arrays to long arrays, copy a stream either to its end or for an
 * exact byte count, and test a byte prefix. RetrieverHelper hands a MediaDataSource to
 * MediaMetadataRetriever.
 */
package media.exif;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ExifInterfaceUtils {
    /**
     * An ErrnoException is only logged and not rethrown, so the caller cannot tell that close
     * failed.
     */
    static void closeFileDescriptor(FileDescriptor fileDescriptor) {
        try {
            Os.close(fileDescriptor);
        } catch (ErrnoException e) {
            Log.e("ExifInterfaceUtils", "Error closing fd.", e);
        }
    }

    /**
     * Null is a no-op. RuntimeExceptions are rethrown, and every checked exception, such as an
     * IOException, is swallowed.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception unused) {
            }
        }
    }

    /**
     * An int[] is widened element by element into a new long[] with its sign kept, so -1 stays -1.
     * A long[] is returned as the same array, uncopied. Any other value, including null, yields
     * null.
     */
    static long[] toLongArray(Object value) {
        if (value instanceof int[]) {
            int[] ints = (int[]) value;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        }
        if (value instanceof long[]) {
            return (long[]) value;
        }
        return null;
    }

    /**
     * Reads 8192-byte chunks until read returns -1 and returns the total byte count. The int total
     * wraps once more than Integer.MAX_VALUE bytes have been copied.
     */
    static int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int total = 0;
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return total;
            }
            total += read;
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Each read must return exactly the chunk asked for, or an IOException is thrown even if more
     * data would follow. A length of 10000 reads 8192 and then 1808. A length of zero or less
     * copies nothing.
     */
    static void copyExactly(InputStream inputStream, OutputStream outputStream, int length) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int chunkSize = Math.min(length, 8192);
            int read = inputStream.read(buffer, 0, chunkSize);
            if (read != chunkSize) {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
            }
            length -= read;
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Returns false if either array is null or data is shorter than the prefix. An empty prefix
     * matches any non-null data.
     */
    static boolean startsWith(byte[] data, byte[] prefix) {
        if (data == null || prefix == null) {
            return false;
        }
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    static class RetrieverHelper {
        static void setDataSource(MediaMetadataRetriever retriever, MediaDataSource source) {
            retriever.setDataSource(source);
        }
    }
}
