/*
 * Single-component value: the string constructor copies the whole input into component 1 without
 * any parsing.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field85J
    extends Field {
    public Field85J() {
        super(1);
    }

    public Field85J(String value) {
        this();

        setComponent1(value);
    }

    public String getComponent1() {
        return getComponent(1);
    }

    public String getComponent1AsString() {
        return (String) getComponentAs(1, String.class);
    }

    public void setComponent1(String component1) {
        setComponent(1, component1);
    }
}
