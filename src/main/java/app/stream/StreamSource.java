/*
 * Supplies a new PeekableInputStream each time open is called.
 */
package app.stream;

import app.io.PeekableInputStream;

import java.io.IOException;

public interface StreamSource {
    PeekableInputStream open() throws IOException;
}
