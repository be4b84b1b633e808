/*
 * Holds the id and the name of a customer to register, both as strings that stay null until set.
 */
package kd.ebg.aqap.common.entity.biz.register;

import java.io.Serializable;

/**
 * The customer to register.
 */
public class RegisterBody implements Serializable {
    /**
     * Not checked here for null, empty or duplicate values.
     */
    private String customID;
    private String customName;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
