/*
 * Byte-array field that prepares itself with type 0 and no data.
 */
package app.wire.message;

public final class EmptyByteArrayField extends ByteArrayField {
    @Override
    public void prepare() {
        this.type = 0;
        this.data = new byte[0];
    }

}
