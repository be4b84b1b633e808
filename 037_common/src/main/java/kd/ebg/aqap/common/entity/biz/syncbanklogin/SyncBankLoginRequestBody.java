/*
 * Body of a bank login sync request: an operation string, the bank version and login IDs it
 * applies to, and a list of configuration entries.
 */
package kd.ebg.aqap.common.entity.biz.syncbanklogin;

import java.io.Serializable;
import java.util.List;

public class SyncBankLoginRequestBody implements Serializable {
    private String operation;
    private String bankVersionID;
    private String bankLoginID;
    /**
     * Stored as the caller's own list without copying, so later changes to that list show through
     * getConfigs. Both null and empty are accepted.
     */
    private List<SyncBankLoginConfig> configs;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public List<SyncBankLoginConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<SyncBankLoginConfig> configs) {
        this.configs = configs;
    }
}
