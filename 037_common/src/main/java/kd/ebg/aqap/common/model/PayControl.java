/*
 * Holds one customer's payment control rule as a plain serializable bean, and its accessors only
 * store and return values without checks.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * A payment control rule of a customer; only enabled rules are applied.
 */
public class PayControl implements Serializable {
    private String id;
    private String customerNo;
    /**
     * enable is a primitive boolean, so a new instance reads false (disabled) until
     * setEnable(true) is called.
     */
    private boolean enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
