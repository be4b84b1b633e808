/*
 * Builds an immutable, ordered map of named details. Callers add entries on a Builder and then
 * call build, which takes a snapshot, so later changes to the builder never reach an Info that was
 * already built.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named details that InfoContributors put together, in the order they were added.
 */
public final class Info {
    private final Map<String, Object> details;

    private Info(Builder builder) {
        // Copying into a new LinkedHashMap keeps insertion order and detaches the map from the
        // builder; the unmodifiable wrapper makes put or remove throw
        // UnsupportedOperationException.
        this.details = Collections.unmodifiableMap(new LinkedHashMap<>(builder.content));
    }

    public Map<String, Object> getDetails() {
        return details;
    }

    /**
     * Returns null both for a missing id and for an id stored with a null value.
     */
    public Object get(String id) {
        return details.get(id);
    }

    public static class Builder {
        private final Map<String, Object> content = new LinkedHashMap<>();

        public Builder withDetail(String key, Object value) {
            // A repeated key replaces the earlier value but keeps that key's first position in the
            // order.
            content.put(key, value);
            return this;
        }

        public Info build() {
            return new Info(this);
        }
    }
}
