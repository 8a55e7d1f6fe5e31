/*
 * Forwards every PeekableInputStream call unchanged to a wrapped delegate, which subclasses can
 * replace through the protected field.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public class DelegatingStream implements PeekableInputStream {
    protected PeekableInputStream delegate;

    public DelegatingStream(PeekableInputStream delegate) {
        this.delegate = delegate;
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public InputStream getStream() throws IOException {
        // Resets the delegate before handing out its stream, so the caller reads from the
        // delegate's reset point.
        reset();
        return delegate.getStream();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public byte peek() throws IOException {
        return delegate.peek();
    }

    @Override
    public int position() {
        return delegate.position();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return delegate.read(buffer, offset, length);
    }

    @Override
    public void reset() throws IOException {
        delegate.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return delegate.skip(n);
    }
}
