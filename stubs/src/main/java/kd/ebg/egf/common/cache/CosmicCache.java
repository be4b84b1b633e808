/* Stand-in for the gateway framework library (kd.ebg.egf): the shared cache, kept in this process with per-entry expiry. */
package kd.ebg.egf.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class CosmicCache {
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private CosmicCache() {
    }

    public static String get(String key) {
        Object[] entry = CACHE.get(key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() > (Long) entry[1]) {
            CACHE.remove(key, entry);
            return null;
        }
        return (String) entry[0];
    }

    public static void putIfAbsentWithExpire(String key, String value, long timeout, TimeUnit unit) {
        get(key);
        CACHE.putIfAbsent(key, new Object[]{value, System.currentTimeMillis() + unit.toMillis(timeout)});
    }

    public static void delete(String key) {
        CACHE.remove(key);
    }
}
