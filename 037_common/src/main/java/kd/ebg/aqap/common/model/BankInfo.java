/*
 * Holds a bank's short name, full name and description as plain serializable strings. It has no
 * version list, unlike the framework info type with the same simple name.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * A bank known to the gateway, as kept by BankInfoRepository.
 */
public class BankInfo implements Serializable {
    /**
     * Null until set; this class does not check it for uniqueness.
     */
    private String bankShortName;
    private String bankName;
    private String bankDescription;

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankDescription() {
        return bankDescription;
    }

    public void setBankDescription(String bankDescription) {
        this.bankDescription = bankDescription;
    }
}
