/*
 * Validates one configuration value string, returning true when it is acceptable.
 */
package kd.ebg.aqap.common.framework.properties;

@FunctionalInterface
public interface PropertyChecker {
    boolean check(String value);
}
