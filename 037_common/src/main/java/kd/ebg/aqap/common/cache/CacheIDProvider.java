/*
 * Generic callback that turns a parameter of type T into the string ID used for a cache entry.
 */
package kd.ebg.aqap.common.cache;

public interface CacheIDProvider<T> {
    String genID(T param);
}
