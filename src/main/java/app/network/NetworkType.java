/*
 * Lists the network kinds, each paired with a one-digit code string held in a private field.
 */
package app.network;

public enum NetworkType {
    DEFAULT("0"),
    MOBILE ("1"),
    WIFI   ("2"),
    NOT_VPN("3");

    NetworkType(final String value) {
        this.value = value;
    }

    private final String value;
}
