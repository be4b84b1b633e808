/*
 * Parses up to three components from text, and component 3 can also be obtained as a BIC. A first
 * line starting with a slash provides components 1 and 2, and the following line provides
 * component 3. When the slash is absent, the first line is component 3. Lines after those are not
 * used.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.util.List;

import kd.ebg.aqap.proxy.swift.model.BIC;
import kd.ebg.aqap.proxy.swift.utils.SwiftParseUtils;
import kd.ebg.aqap.proxy.swift.utils.SwiftStringUtils;

public class Field87A
    extends Field {
    public Field87A() {
        super(3);
    }

    public Field87A(String value) {
        this();

        List<String> lines = SwiftParseUtils.getLines(value);

        // An empty line list yields no components.
        if (lines.size() > 0) {
            if (lines.get(0).startsWith("/")) {

                String t1 = SwiftParseUtils.getTokenFirst(lines.get(0), "/", "/");

                if (SwiftStringUtils.isNotEmpty(t1)) {

                    // Only a one-character token becomes component 1. Component 2 is then read by
                    // getTokenSecondLast from the first line with its leading character removed.
                    if (t1.length() == 1) {

                        setComponent1(t1);
                        setComponent2(SwiftParseUtils.getTokenSecondLast(SwiftStringUtils.substring(lines.get(0), 1), "/"));
                    }
                    else {

                        // For a longer token, the slash line after its first character is stored
                        // as component 2.
                        setComponent2(SwiftStringUtils.substring(lines.get(0), 1));
                    }
                }

                // This prevents reading past the list when the input has only the slash line.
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

    /**
     * Converts component 3 via getComponentAs, with BIC as the target class.
     */
    public BIC getComponent3AsBIC() {
        return (BIC) getComponentAs(3, BIC.class);
    }

    public void setComponent3(String component3) {
        setComponent(3, component3);
    }
}
