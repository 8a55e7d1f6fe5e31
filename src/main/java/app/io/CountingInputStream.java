/*
 * Wraps an InputStream and counts the bytes taken through peek, the three-argument read and skip;
 * position reports that count and reset zeroes it.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream implements PeekableInputStream {
    private int bytesRead;

    public CountingInputStream(InputStream inputStream) {
        super(inputStream);
        // Rewinds the wrapped stream where possible; an IOException from its reset is ignored.
        try {
            inputStream.reset();
        } catch (IOException ignored) {
        }
    }

    @Override
    public InputStream getStream() throws IOException {
        return this;
    }

    @Override
    public byte peek() throws IOException {
        // Consumes the byte rather than leaving it in the stream. At end of stream, -1 becomes
        // byte 0xFF.
        byte read = (byte) read();
        bytesRead++;
        return read;
    }

    @Override
    public int position() {
        return bytesRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        bytesRead += Math.max(0, read);
        return read;
    }

    @Override
    synchronized public void reset() throws IOException {
        super.reset();
        bytesRead = 0;
    }

    @Override
    public long skip(long count) throws IOException {
        long remaining = count;
        while (remaining > 0) {
            long skip = super.skip(remaining);
            if (skip > 0) {
                remaining -= skip;
            } else if (super.read() == -1) {
                break;
            } else {
                remaining--;
            }
        }
        bytesRead += (int) (count - remaining);
        return count - remaining;
    }
}
