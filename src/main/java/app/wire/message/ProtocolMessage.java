/*
 * Builds a fixed-layout binary message by concatenating a version byte, two account bytes, an
 * eight-byte nonce, reserved bytes, a typed length-prefixed field, a checksum, more reserved
 * bytes, a typed session block and a four-byte trailer. build calls prepare on both fields before
 * reading them, so subclasses set type, length and data there.
 */
package app.wire.message;

import app.wire.BinaryMessage;
import app.wire.ByteEncoder;

public class ProtocolMessage extends BinaryMessage {
    public ProtocolMessage(byte[] bytes) {
        super(bytes);
    }

    public static ProtocolMessage createDefault() {
        try {
            // Any exception from build, such as a failing prepare, makes this return null instead
            // of propagating.
            return build("\0\0", 0, new Utf8StringField(""), (short) 0, new EmptyByteArrayField());
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * accountId needs at least two chars; only the first two are read, and a shorter string throws
     * StringIndexOutOfBoundsException. The fixed parts total 24 bytes, so a 3-byte field with no
     * session bytes gives a 27-byte message.
     */
    public static ProtocolMessage build(String accountId, long nonce, LengthPrefixedField field, short checksum, ByteArrayField sessionData) throws Exception {
        byte[] versionBytes = ByteEncoder.ofByte((byte) 1);
        // Java asserts run only when enabled with -ea, so these width checks are skipped
        // otherwise.
        assert 1 == versionBytes.length;

        byte[] accountBytes = ByteEncoder.ofChars(accountId.charAt(0), accountId.charAt(1));
        assert 2 == accountBytes.length;

        byte[] nonceBytes = ByteEncoder.ofLong(nonce);
        assert 8 == nonceBytes.length;

        byte[] firstReservedBytes = ByteEncoder.reservedShort();
        assert 2 == firstReservedBytes.length;

        // type, length and data are unset until prepare runs, so this call must come before they
        // are read.
        field.prepare();

        byte[] fieldTypeBytes = ByteEncoder.ofByte(field.type);
        assert 1 == fieldTypeBytes.length;

        byte[] fieldLengthBytes = ByteEncoder.ofByte(field.length);
        assert 1 == fieldLengthBytes.length;

        // The data is copied, so the message does not share the field's array.
        byte[] fieldData = field.data.clone();
        // length holds an unsigned value in a signed byte; & 0xFF maps, for example, byte -56 back
        // to 200.
        assert fieldData.length == (field.length & 0xFF);

        byte[] checksumBytes = ByteEncoder.ofShort(checksum);
        assert 2 == checksumBytes.length;

        byte[] secondReservedBytes = ByteEncoder.reservedShort();
        assert 2 == secondReservedBytes.length;

        // The session block is likewise filled by prepare before its type and data are read.
        sessionData.prepare();

        byte[] sessionTypeBytes = ByteEncoder.ofByte(sessionData.type);
        assert 1 == sessionTypeBytes.length;

        byte[] sessionBytes = sessionData.data.clone();
        assert sessionBytes.length == (sessionData.type & 0xFF);

        byte[] trailerBytes = ByteEncoder.reservedInt();
        assert 4 == trailerBytes.length;

        return new ProtocolMessage(ByteEncoder.concat(
                versionBytes,
                accountBytes,
                nonceBytes,
                firstReservedBytes,
                fieldTypeBytes,
                fieldLengthBytes,
                fieldData,
                checksumBytes,
                secondReservedBytes,
                sessionTypeBytes,
                sessionBytes,
                trailerBytes
        ));
    }
}
