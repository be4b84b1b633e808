/*
 * Holds a single component. Building from a string always throws SwiftNotImplementedException, so
 * a usable instance needs the no-arg constructor followed by setComponent1.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import kd.ebg.aqap.proxy.swift.exception.SwiftNotImplementedException;

public class Field85C
    extends Field {
    public Field85C() {
        super(1);
    }

    public Field85C(String value) {
        this();

        throw new SwiftNotImplementedException("Field85C is not implemented.");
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
