/*
 * Declares a public lock class that has no fields, constructors or methods.
 */
package kd.ebg.aqap.common.framework.lock;

public class RedisLock {
}
