/*
 * Keeps two concurrent maps from a key to its action lists; emit runs a key's single-use actions
 * first and drops them, then runs its permanent ones, and emitAsync does the same on another
 * thread.
 */
package kd.ebg.aqap.common.core.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * In-process event registry and consumer: actions registered under a key run on emit, single-use
 * ones once.
 */
@Component
public class LocalEventBus implements EventRegistry, EventConsume {

    private final Map<String, List<EventAction>> always = new ConcurrentHashMap<>();
    private final Map<String, List<EventAction>> once = new ConcurrentHashMap<>();

    @Override
    public boolean onOnce(String key, EventAction action) {
        return once.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(action);
    }

    @Override
    public boolean onAlways(String key, EventAction action) {
        return always.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(action);
    }

    @Override
    public void cancel(String key) {
        once.remove(key);
        always.remove(key);
    }

    @Override
    public void emit(String key, String params) {
        // The atomic remove hands the list to one emitter only, so each single-use action runs at
        // most once; an exception in any action stops the actions after it.
        List<EventAction> single = once.remove(key);
        if (single != null) {
            single.forEach(action -> action.action(params));
        }
        always.getOrDefault(key, List.of()).forEach(action -> action.action(params));
    }

    @Override
    public void emitAsync(String key, String params) {
        // Runs on the common pool; an action's exception stays in the discarded future.
        CompletableFuture.runAsync(() -> emit(key, params));
    }
}
