/*
 * One configuration entry for a bank login, made of an ID and a string value, and sent as a list
 * in SyncBankLoginRequestBody. Nothing here enforces unique IDs or non-null values.
 */
package kd.ebg.aqap.common.entity.biz.syncbanklogin;

import java.io.Serializable;

public class SyncBankLoginConfig implements Serializable {
    private String bankConfigID;
    private String bankConfigValue;

    public String getBankConfigID() {
        return bankConfigID;
    }

    public void setBankConfigID(String bankConfigID) {
        this.bankConfigID = bankConfigID;
    }

    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }
}
