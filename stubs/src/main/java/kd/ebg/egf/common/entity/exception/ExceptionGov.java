/* Stand-in for the gateway framework library (kd.ebg.egf): a rule that names a kind of bank error by a pattern on its message. */
package kd.ebg.egf.common.entity.exception;

import kd.bos.dataentity.entity.DynamicObject;

public class ExceptionGov {
    private String number;
    private String name;
    private String bizType;
    private String expType;
    private String value;
    private String desc;
    private String pattern;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getExpType() {
        return expType;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Reads a row of the exception governance entity.
     */
    public static ExceptionGov transFromDObject(DynamicObject object) {
        ExceptionGov gov = new ExceptionGov();
        gov.setNumber(object.getString("number"));
        gov.setName(object.getString("name"));
        gov.setBizType(object.getString("bd_biz_type.number"));
        gov.setExpType(object.getString("bd_exp.number"));
        gov.setValue(object.getString("value"));
        gov.setDesc(object.getString("desc"));
        gov.setPattern(object.getString("pattern"));
        return gov;
    }
}
