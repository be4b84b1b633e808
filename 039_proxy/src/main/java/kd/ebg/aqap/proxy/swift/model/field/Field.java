package kd.ebg.aqap.proxy.swift.model.field;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import kd.ebg.aqap.proxy.swift.model.BIC;
import kd.ebg.aqap.proxy.swift.utils.SwiftFormatUtils;

/**
 * Base of the FieldNNx classes: a fixed number of string components, numbered from 1, each unset
 * (null) until a parsing constructor or a setter fills it.
 */
public abstract class Field {
    private final List<String> components;

    protected Field(int componentsSize) {
        this.components = new ArrayList<>(componentsSize);
        // Filled with nulls so that set works for every number; an empty ArrayList of that
        // capacity would throw on set.
        for (int i = 0; i < componentsSize; i++) {
            this.components.add(null);
        }
    }

    public int getComponentsSize() {
        return this.components.size();
    }

    public List<String> getComponents() {
        // The live list, not a copy: a set through it changes the field.
        return this.components;
    }

    public String getComponent(int number) {
        // Numbers start at 1; 0, or a number past the size, throws IndexOutOfBoundsException.
        return this.components.get(number - 1);
    }

    public void setComponent(int number, String value) {
        this.components.set(number - 1, value);
    }

    /**
     * Component converted to the given type: String as stored, Number and BigDecimal as a SWIFT
     * amount (comma as decimal mark; null when not a number), Currency by its ISO code, BIC wrapped.
     * An unset component gives null.
     */
    public Object getComponentAs(int number, Class<?> type) {
        String value = getComponent(number);
        if (value == null || type == String.class) {
            return value;
        }
        if (type == Number.class || type == BigDecimal.class) {
            // Text that is not an amount gives null, not an exception.
            return SwiftFormatUtils.getBigDecimal(value);
        }
        if (type == Currency.class) {
            // Currency.getInstance throws IllegalArgumentException for a code it does not know.
            return Currency.getInstance(value);
        }
        if (type == BIC.class) {
            return new BIC(value);
        }
        throw new IllegalArgumentException("Unsupported component type: " + type.getName());
    }

    /** The components in order, unset ones skipped, joined by "/"; for logs. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('[');
        for (String c : this.components) {
            if (c != null) {
                // Puts "/" only between components; the first one set follows "[" directly.
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : "/").append(c);
            }
        }
        return sb.append(']').toString();
    }
}
