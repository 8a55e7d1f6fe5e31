/*
 * Builds a Filter from a Settings2 and a checkOnly flag.
 */
package filter;

import settings.Settings2;

public interface FilterFactory<R> {
    Filter<R> create(Settings2 settings, boolean checkOnly);
}
