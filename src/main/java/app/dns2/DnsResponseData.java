/*
 * Wraps one non-null map from string key to a list of strings, stored and returned as the same map
 * object.
 */
package app.dns2;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DnsResponseData {

    private final Map<String, List<String>> data;

    public DnsResponseData(Map<String, ? extends List<String>> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Casting through raw Map drops the wildcard type.
        this.data = (Map<String, List<String>>) (Map) data;
    }

    public final Map<String, List<String>> getData() {
        return this.data;
    }
}
