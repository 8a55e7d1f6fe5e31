/*
 * Declares a close method that may throw IOException; ByteBufferSink implements it.
 */
package app.io;

import java.io.IOException;

public interface Releasable {
    void close() throws IOException;
}
