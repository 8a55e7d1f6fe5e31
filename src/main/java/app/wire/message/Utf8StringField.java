package app.wire.message;

/**
 * Stores field using "Length-prefixed" binary format by appending field data length as prefix followed by binary data.
 *
 * Use "UTF-8" string encoding to convert to binary data.
 */
public final class Utf8StringField extends LengthPrefixedField {
    public final String text;

    public Utf8StringField(String text) {
        this.text = text;
    }

    @Override
    public void prepare() throws Exception {
        this.type = 1;
        this.data = this.text.getBytes("UTF-8");
        if (this.data.length > 255) {
            throw new IllegalArgumentException("text is " + this.data.length + " bytes, the length prefix holds at most 255");
        }
        this.length = (byte) this.data.length;
    }
}
