/*
 * Callback run for an event, receiving its parameters as one string.
 */
package kd.ebg.aqap.common.core.event;

@FunctionalInterface
public interface EventAction {
    void action(String params);
}
