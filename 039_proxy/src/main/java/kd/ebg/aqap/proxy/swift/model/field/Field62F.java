/*
 * Models a field as four string components stored by the base Field, sized by super(4). The string
 * constructor fills them by splitting alternating letter and digit runs. Setters may overwrite any
 * component afterwards. The typed getters convert the current stored string on every call, with no
 * caching: component 2 through SwiftFormatUtils.getDate2, and the others through getComponentAs
 * into String, Number or BigDecimal.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.math.BigDecimal;
import java.util.Calendar;

import kd.ebg.aqap.proxy.swift.utils.SwiftFormatUtils;
import kd.ebg.aqap.proxy.swift.utils.SwiftParseUtils;

public class Field62F extends Field {

    public Field62F() {
        super(4);
    }

    /**
     * The order of these calls matters, because each helper acts on the remainder of the previous
     * one. Component 1 gets the leading letters and component 2 the digits after them. Component 3
     * gets the next letters and component 4 the final numeric part.
     */
    public Field62F(String str) {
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
     * The date is parsed from the stored text at every call, so it always matches the latest
     * setComponent2.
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

    public BigDecimal getComponent3AsBigDecimal() {
        return (BigDecimal) this.getComponentAs(3, BigDecimal.class);
    }

    /**
     * Component 4 has two numeric views, Number and BigDecimal, and both come from the same stored
     * text through getComponentAs.
     */
    public BigDecimal getComponent4AsBigDecimal() {
        return (BigDecimal) this.getComponentAs(4, BigDecimal.class);
    }

    public void setComponent4(String value) {
        this.setComponent(4, value);
    }

}
