/*
 * Contract for binding actions to event keys and removing them by key.
 */
package kd.ebg.aqap.common.core.event;

public interface EventRegistry {
    boolean onOnce(String key, EventAction action);

    boolean onAlways(String key, EventAction action);

    void cancel(String key);
}
