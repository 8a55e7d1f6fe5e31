/*
 * Length-prefixed field that prepares as type 2, with no data and a zero length.
 */
package app.wire.message;

public final class EmptyField extends LengthPrefixedField {
    @Override
    public void prepare() throws Exception {
        this.type = 2;
        this.data = new byte[0];
        this.length = 0;
    }
}
