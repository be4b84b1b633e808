/*
 * Generic callback that maps a parameter of type T to the name of the cache to use.
 */
package kd.ebg.aqap.common.cache;

public interface CacheNameProvider<T> {
    String cacheName(T param);
}
