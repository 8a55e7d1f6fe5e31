/*
 * Wraps a little-endian ByteBuffer that callers fill byte by byte and read back through its
 * backing array.
 */
package app.io;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferSink implements Releasable {
    protected ByteBuffer buffer;

    public ByteBufferSink() {
        this.resetWithCapacity(10240);
    }

    public byte[] getArray() {
        // Returns the whole backing array, including stale bytes past position2.
        return this.buffer.array();
    }

    public int position2() {
        return this.buffer.position();
    }

    public void write(byte b) {
        this.buffer.put(b);
    }

    /**
     * Reallocates only when a larger capacity is requested, so the buffer never shrinks. clear
     * rewinds to position 0 without zeroing the old bytes.
     */
    public void resetWithCapacity(int blockSize) {
        if (this.buffer == null || blockSize > this.buffer.capacity()) {
            this.buffer = ByteBuffer.allocate(blockSize);
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        this.buffer.clear();
    }

    @Override
    public void close() {
    }

    public void advance(int count) {
        this.buffer.position(position2() + count);
    }
}
