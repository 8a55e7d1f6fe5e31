package app.wire.message;

public abstract class LengthPrefixedField {
    public byte type;

    public byte length; // unsigned 8-bit length, at most 255 bytes
    public byte[] data;

    public abstract void prepare() throws Exception;
}
