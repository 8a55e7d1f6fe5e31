/*
 * Formats a long as zero-padded hex; -1 gives 0xffffffffffffffff.
 */
package format;

public class NumberFormatter {
    // An address as sixteen hex digits, e.g. 0x00000000000012ab.
    public static String format(long value) {
        return String.format("0x%016x", value);
    }
}
