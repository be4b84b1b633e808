/*
 * Serializable triple of strings; it does no lookup or validation.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import java.io.Serializable;

/**
 * A bank-specific attribute of a financing product (key, display name, value).
 */
public class FinancingBankField implements Serializable {
    /**
     * Nothing here keeps keys unique within a product's list.
     */
    private String key;
    private String name;
    /**
     * Kept as text, so numbers or dates in it need parsing by whoever reads it.
     */
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
