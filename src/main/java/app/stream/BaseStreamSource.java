/*
 * Implements StreamSource by wrapping each stream from the subclass's openStream in a
 * CountingInputStream; open is final and synchronized per instance.
 */
package app.stream;

import app.io.CountingInputStream;
import app.io.PeekableInputStream;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseStreamSource implements StreamSource {
    @Override
    public final synchronized PeekableInputStream open() throws IOException {
        return new CountingInputStream(openStream());
    }

    protected abstract InputStream openStream() throws IOException;
}
