/*
 * Immutable key/value pair whose value is turned into text once, when it is built.
 */
package app.network;

/**
 * One query parameter. Values of any type are kept as text; a null value stays null.
 */
public class RequestParam {
    private final String key;
    private final String value;

    public RequestParam(String key, Object value) {
        this.key = key;
        // String.valueOf gives 5 as "5" and true as "true".
        this.value = value == null ? null : String.valueOf(value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
