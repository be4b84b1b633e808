/*
 * Spring-managed facade over the event system. Registration and cancellation calls go straight to
 * the injected EventRegistry, and the two emit calls go straight to the injected EventConsume. It
 * keeps no state beyond those two collaborators, so how events behave depends entirely on their
 * implementations.
 */
package kd.ebg.aqap.common.core.event;

import kd.ebg.aqap.common.utils.SpringContextUtil;

import org.springframework.stereotype.Component;

@Component
public class EventManager {
    private EventRegistry eventRegistry;
    private EventConsume eventConsume;

    public EventManager(EventRegistry eventRegistry, EventConsume eventConsume) {
        this.eventRegistry = eventRegistry;
        this.eventConsume = eventConsume;
    }

    /**
     * Static lookup through SpringContextUtil, for callers that cannot receive the bean by
     * injection.
     */
    public static EventManager getInstance() {
        return SpringContextUtil.getBean(EventManager.class);
    }

    public boolean onOnce(String key, EventAction action) {
        return eventRegistry.onOnce(key, action);
    }

    public boolean onAlways(String key, EventAction action) {
        return eventRegistry.onAlways(key, action);
    }

    public void cancel(String key) {
        eventRegistry.cancel(key);
    }

    public void emit(String key, String params) {
        eventConsume.emit(key, params);
    }

    public void emitAsync(String key, String params) {
        eventConsume.emitAsync(key, params);
    }
}
