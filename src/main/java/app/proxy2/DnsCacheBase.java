/*
 * Keeps an insertion-ordered cache keyed by domain, guarded by locking on the map object itself,
 * which subclasses also lock.
 */
package app.proxy2;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class DnsCacheBase {
    public volatile LinkedHashMap cache = new LinkedHashMap();

    public final void remove(String domain) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        synchronized (this.cache) {
            String removed = (String) this.cache.remove(domain);
        }
    }
}
