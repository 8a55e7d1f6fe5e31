/*
 * Builds an insertion-ordered set from an array; for example, [b, a, null, b] gives {b, a}.
 */
package collection;

import java.util.LinkedHashSet;
import java.util.Set;

public class SetUtils {
    // The array's non-null items in their first order, each once.
    public static <T> Set<T> ofArray(T[] items) {
        Set<T> set = new LinkedHashSet<>();
        for (T item : items) {
            if (item != null) {
                set.add(item);
            }
        }
        return set;
    }
}
