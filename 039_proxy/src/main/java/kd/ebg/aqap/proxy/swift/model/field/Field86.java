package kd.ebg.aqap.proxy.swift.model.field;

import java.util.List;

import kd.ebg.aqap.proxy.swift.utils.SwiftParseUtils;

public class Field86
    extends Field {
    public Field86() {
        // Six components, numbered 1 to 6 in the accessors.
        super(6);
    }

    public Field86(String value) {
        this();

        List<String> lines = SwiftParseUtils.getLines(value);

        // The arguments are the first and last component numbers followed by the starting line
        // index. Passing 0 means the first line lands in component 1.
        SwiftParseUtils.setComponentsFromLines(this, 1, 6, 0, lines);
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

    public String getComponent3() {
        return getComponent(3);
    }

    public String getComponent3AsString() {
        return (String) getComponentAs(3, String.class);
    }

    public void setComponent3(String component3) {
        setComponent(3, component3);
    }

    public String getComponent4() {
        return getComponent(4);
    }

    public String getComponent4AsString() {
        return (String) getComponentAs(4, String.class);
    }

    public void setComponent4(String component4) {
        setComponent(4, component4);
    }

    public String getComponent5() {
        return getComponent(5);
    }

    public String getComponent5AsString() {
        return (String) getComponentAs(5, String.class);
    }

    public void setComponent5(String component5) {
        setComponent(5, component5);
    }

    public String getComponent6() {
        return getComponent(6);
    }

    public String getComponent6AsString() {
        return (String) getComponentAs(6, String.class);
    }

    public void setComponent6(String component6) {
        setComponent(6, component6);
    }
}
