/*
 * Represents a field as four string components held by the base Field, sized by super(4). The
 * string constructor divides raw text into letter and digit runs, one per component. The getters
 * convert the stored strings each time they are called: component 2 to a Calendar via
 * SwiftFormatUtils.getDate2, component 3 to a Currency, and component 4 to a Number or BigDecimal
 * through getComponentAs.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Currency;

import kd.ebg.aqap.proxy.swift.utils.SwiftFormatUtils;
import kd.ebg.aqap.proxy.swift.utils.SwiftParseUtils;

public class Field60M extends Field {

    public Field60M() {
        super(4);
    }

    /**
     * Each helper call consumes part of the string, so the steps must stay in this order. First
     * come the leading letters for component 1, then the digits for component 2. After that come
     * the letters for component 3, and last the trailing number for component 4.
     */
    public Field60M(String str) {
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

    public Calendar getComponent2AsCalendar() {
        return SwiftFormatUtils.getDate2(this.getComponent(2));
    }

    public void setComponent2(String value) {
        this.setComponent(2, value);
    }

    public String getComponent3() {
        return this.getComponent(3);
    }

    public Currency getComponent3AsCurrency() {
        return (Currency) this.getComponentAs(3, Currency.class);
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

    /**
     * This reads the same stored text as getComponent4AsNumber and converts it to BigDecimal
     * through the base class.
     */
    public BigDecimal getComponent4AsBigDecimal() {
        return (BigDecimal) this.getComponentAs(4, BigDecimal.class);
    }

    public void setComponent4(String value) {
        this.setComponent(4, value);
    }

}
