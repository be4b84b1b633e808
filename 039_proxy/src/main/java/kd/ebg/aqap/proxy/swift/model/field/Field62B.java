/*
 * Stores a field as two string components in the base Field, sized by super(2). Objects are built
 * with the no-argument constructor and filled by the setters. The Number view of component 2 comes
 * from getComponentAs.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import kd.ebg.aqap.proxy.swift.exception.SwiftNotImplementedException;

public class Field62B extends Field {

    public Field62B() {
        super(2);
    }

    /**
     * Calling this always ends in SwiftNotImplementedException once this() has run, so raw text
     * cannot be turned into an instance here.
     */
    public Field62B(String str) {
        this();
        throw new SwiftNotImplementedException("Field62B is not implemented.");
    }

    public String getComponent1() {
        return this.getComponent(1);
    }

    public String getComponent1AsString() {
        return (String) this.getComponentAs(1, String.class);
    }

    public void setComponent1(String value) {
        this.setComponent(1, value);
    }

    public String getComponent2() {
        return this.getComponent(2);
    }

    public Number getComponent2AsNumber() {
        return (Number) this.getComponentAs(2, Number.class);
    }

    public void setComponent2(String value) {
        this.setComponent(2, value);
    }

}
