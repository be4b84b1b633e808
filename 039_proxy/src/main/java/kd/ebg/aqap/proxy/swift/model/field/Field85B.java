/*
 * Splits its input into lines and fills three string components. A first line that starts with a
 * slash fills components 1 and 2, and the second line, if present, fills component 3. If the first
 * line has no slash, it goes straight to component 3. No line after the second is read.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.util.List;

import kd.ebg.aqap.proxy.swift.utils.SwiftParseUtils;
import kd.ebg.aqap.proxy.swift.utils.SwiftStringUtils;

public class Field85B
    extends Field {
    public Field85B() {
        super(3);
    }

    public Field85B(String value) {
        this();

        List<String> lines = SwiftParseUtils.getLines(value);

        // Empty input produces no components.
        if (lines.size() > 0) {
            if (lines.get(0).startsWith("/")) {

                String t1 = SwiftParseUtils.getTokenFirst(lines.get(0), "/", "/");

                if (SwiftStringUtils.isNotEmpty(t1)) {

                    // A one-character token becomes component 1, and getTokenSecondLast then
                    // derives component 2 from the slash line without its first character.
                    if (t1.length() == 1) {

                        setComponent1(t1);
                        setComponent2(SwiftParseUtils.getTokenSecondLast(SwiftStringUtils.substring(lines.get(0), 1), "/"));
                    }
                    else {

                        // Otherwise the slash line, minus its first character, becomes component
                        // 2.
                        setComponent2(SwiftStringUtils.substring(lines.get(0), 1));
                    }
                }

                // The size check prevents an out-of-range read when only the slash line is
                // present.
                if (lines.size() > 1) {

                    setComponent3(lines.get(1));
                }
            }
            else {

                setComponent3(lines.get(0));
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
}
