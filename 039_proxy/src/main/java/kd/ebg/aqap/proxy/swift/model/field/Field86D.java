/*
 * Turns multi-line text into six numbered components, read and written through index-delegating
 * accessors. The string constructor splits the input into lines. A first line starting with a
 * slash fills components 1 and 2, and SwiftParseUtils.setComponentsFromLines maps the lines after
 * it onto components 3 to 6. Without that slash, the mapping begins at the very first line.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.util.List;

import kd.ebg.aqap.proxy.swift.utils.SwiftParseUtils;
import kd.ebg.aqap.proxy.swift.utils.SwiftStringUtils;

public class Field86D
    extends Field {
    public Field86D() {
        // Six slots, addressed as components 1 through 6.
        super(6);
    }

    public Field86D(String value) {
        this();

        List<String> lines = SwiftParseUtils.getLines(value);

        // Empty input leaves all components unset.
        if (lines.size() > 0) {
            if (lines.get(0).startsWith("/")) {

                String t1 = SwiftParseUtils.getTokenFirst(lines.get(0), "/", "/");
                // An empty token skips components 1 and 2, although the later lines still fill
                // components 3 onward.
                if (SwiftStringUtils.isNotEmpty(t1)) {

                    // With a single-character token, that character is component 1. Component 2 is
                    // whatever getTokenSecondLast returns for the first line after its slash.
                    if (t1.length() == 1) {

                        setComponent1(t1);
                        setComponent2(SwiftParseUtils.getTokenSecondLast(SwiftStringUtils.substring(lines.get(0), 1), "/"));
                    }
                    else {

                        // Any longer token makes the remainder of the first line after its slash
                        // component 2.
                        setComponent2(SwiftStringUtils.substring(lines.get(0), 1));
                    }
                }

                SwiftParseUtils.setComponentsFromLines(this, 3, 6, 1, lines);
            }
            else {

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
