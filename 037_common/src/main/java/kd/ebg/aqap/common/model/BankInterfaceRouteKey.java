/*
 * Groups a customer id, a bank version id and an interface name as the key of a
 * BankInterfaceRoute; all three are mutable strings.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * Identifies the route configured for one customer, bank version and business interface.
 */
public class BankInterfaceRouteKey implements Serializable {
    /**
     * Null until set; none of the three fields is checked here.
     */
    private String customID;
    private String bankVersionID;
    private String interfaceName;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }
}
