package app.proxy2;

import android.os.SystemClock;

import kotlin.Pair;
import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import kotlin.jvm.internal.Intrinsics;

/**
 * Cache base that also records, for each key, when the entry was stored and the integer carried
 * with it.
 */
public abstract class DnsCache extends DnsCacheBase {
    public int count;
    public LinkedHashMap timedCache;

    public List<String> ipList;

    public Map<String, String> getOverrides() {
        // Returns null by default, meaning no overrides.
        return null;
    }

    /**
     * The first value, and the timestamp with the second value in timedCache, are written under
     * the shared cache lock. timedCache must be assigned before this is called.
     */
    public final void putCache(String key, Pair<String, Integer> value) {
        synchronized (this.cache) {
            this.cache.put(key, value.getFirst());
            this.timedCache.put(key, new Pair(Long.valueOf(SystemClock.elapsedRealtime()), value.getSecond()));
            Unit unit = Unit.INSTANCE;
        }
    }

    public HostnameVerifier getHostnameVerifier() {
        HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        Intrinsics.checkNotNullExpressionValue(defaultHostnameVerifier, "getDefaultHostnameVerifier(...)");
        return defaultHostnameVerifier;
    }

    public abstract String lookupIp(String domain);

    public abstract Pair<String, Integer> resolveEntry(String domain, String host);
}
