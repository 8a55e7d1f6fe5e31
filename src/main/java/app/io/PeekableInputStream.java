/*
 * Declares InputStream-like reads, skips, available and reset, plus a one-byte peek and a position
 * count, on top of Releasable.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that counts its position; getStream hands out the stream to read from.
 */
public interface PeekableInputStream extends Releasable {
    int available() throws IOException;

    InputStream getStream() throws IOException;

    byte peek() throws IOException;

    int position();

    int read(byte[] buffer, int offset, int length) throws IOException;

    void reset() throws IOException;

    long skip(long n) throws IOException;
}
