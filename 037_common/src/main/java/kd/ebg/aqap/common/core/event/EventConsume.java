/*
 * Contract for firing a keyed event with string parameters, in two variants.
 */
package kd.ebg.aqap.common.core.event;

public interface EventConsume {
    void emit(String key, String params);

    void emitAsync(String key, String params);
}
