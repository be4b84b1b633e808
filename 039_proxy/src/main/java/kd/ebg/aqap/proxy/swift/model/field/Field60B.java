/*
 * Holds one field as four string components kept by the base Field, sized by super(4). The
 * raw-text constructor fills them by alternately peeling letter and digit runs off the string.
 * Setters can overwrite any component later. Each typed getter re-reads the stored string and
 * converts it, using SwiftFormatUtils.getDate2 for component 2 and getComponentAs for components
 * 1, 3 and 4.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.util.Calendar;

import kd.ebg.aqap.proxy.swift.utils.SwiftFormatUtils;
import kd.ebg.aqap.proxy.swift.utils.SwiftParseUtils;

public class Field60B extends Field {

    public Field60B() {
        super(4);
    }

    /**
     * The steps run in a fixed order, because each call gets what the one before left over.
     * Component 1 takes the opening letters and component 2 the digit run after them. From the
     * remaining letters-first text, component 3 takes the letters and component 4 the closing
     * number.
     */
    public Field60B(String str) {
        this();
        this.setComponent1(SwiftParseUtils.getAlphaPrefix(str));
        str = SwiftParseUtils.getNumericSuffix(str);

        this.setComponent2(SwiftParseUtils.getNumericPrefix(str));
        str = SwiftParseUtils.getAlphaSuffix(str);

        this.setComponent3(SwiftParseUtils.getAlphaPrefix(str));
        this.setComponent4(SwiftParseUtils.getNumericSuffix(str));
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

    /**
     * The date is parsed fresh from the stored string each time, so edits made through
     * setComponent2 show up at once.
     */
    public Calendar getComponent2AsCalendar() {
        return SwiftFormatUtils.getDate2(this.getComponent(2));
    }

    public void setComponent2(String value) {
        this.setComponent(2, value);
    }

    public String getComponent3() {
        return this.getComponent(3);
    }

    public String getComponent3AsString() {
        return (String) this.getComponentAs(3, String.class);
    }

    public void setComponent3(String value) {
        this.setComponent(3, value);
    }

    public String getComponent4() {
        return this.getComponent(4);
    }

    public Number getComponent4AsNumber() {
        return (Number) this.getComponentAs(4, Number.class);
    }

    public void setComponent4(String value) {
        this.setComponent(4, value);
    }

}
