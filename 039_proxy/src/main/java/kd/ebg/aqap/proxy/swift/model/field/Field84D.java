/*
 * Parses multi-line text into six components and exposes each one through numbered getters and
 * setters that delegate to the base Field by index. The string constructor splits the input into
 * lines. When the first line starts with a slash, that line fills components 1 and 2, and the
 * lines after it go to components 3 through 6 through SwiftParseUtils.setComponentsFromLines.
 * Without a leading slash, every line, starting from the first, is handed to that call.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.util.List;

import kd.ebg.aqap.proxy.swift.utils.SwiftParseUtils;
import kd.ebg.aqap.proxy.swift.utils.SwiftStringUtils;

public class Field84D
    extends Field {
    public Field84D() {
        // Reserves six component slots, which the setters below address as numbers 1 through 6.
        super(6);
    }

    public Field84D(String value) {
        this();

        List<String> lines = SwiftParseUtils.getLines(value);

        // An empty line list leaves every component unset.
        if (lines.size() > 0) {
            if (lines.get(0).startsWith("/")) {

                String t1 = SwiftParseUtils.getTokenFirst(lines.get(0), "/", "/");
                // An empty token sets neither component 1 nor component 2, but the lines after the
                // first are still used for components 3 to 6.
                if (SwiftStringUtils.isNotEmpty(t1)) {

                    // A one-character token fills component 1. Component 2 then comes from
                    // getTokenSecondLast, applied to the first line with its leading slash
                    // dropped.
                    if (t1.length() == 1) {

                        setComponent1(t1);
                        setComponent2(SwiftParseUtils.getTokenSecondLast(SwiftStringUtils.substring(lines.get(0), 1), "/"));
                    }
                    else {

                        // For a longer token, the whole first line after the slash becomes
                        // component 2, and component 1 stays unset.
                        setComponent2(SwiftStringUtils.substring(lines.get(0), 1));
                    }
                }

                SwiftParseUtils.setComponentsFromLines(this, 3, 6, 1, lines);
            }
            else {

                // The starting index is 0 here, so the first line feeds component 3.
                SwiftParseUtils.setComponentsFromLines(this, 3, 6, 0, lines);
            }
        }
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
