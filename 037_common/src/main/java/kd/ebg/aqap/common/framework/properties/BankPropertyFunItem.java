package kd.ebg.aqap.common.framework.properties;

import java.io.Serializable;

/**
 * A bank property function: its id and the full name of the method that serves it.
 */
public class BankPropertyFunItem implements Serializable {
    private String funID;
    /**
     * Kept as plain text. Nothing in this class checks that it names a method that exists.
     */
    private String funName;

    public String getFunID() {
        return funID;
    }

    public void setFunID(String funID) {
        this.funID = funID;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }
}
