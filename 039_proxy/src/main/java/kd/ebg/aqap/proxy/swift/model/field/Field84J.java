/*
 * Holds two components. The string constructor stores the entire input, unsplit and unparsed, in
 * component 1 and leaves component 2 alone, so component 2 can only be filled through
 * setComponent2.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field84J
    extends Field {
    public Field84J() {
        super(2);
    }

    public Field84J(String value) {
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

    public String getComponent2() {
        return getComponent(2);
    }

    public String getComponent2AsString() {
        return (String) getComponentAs(2, String.class);
    }

    public void setComponent2(String component2) {
        setComponent(2, component2);
    }
}
