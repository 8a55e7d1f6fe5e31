package app.wire.message;

/**
 * Wrapper that only stores data in binary format.
 */
public abstract class ByteArrayField {
    public byte type;

    public byte[] data;

    public abstract void prepare();
}
