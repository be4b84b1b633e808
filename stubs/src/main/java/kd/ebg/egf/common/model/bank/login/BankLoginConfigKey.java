/* Stand-in for the gateway framework library (kd.ebg.egf): identifies one configuration item of a bank login. */
package kd.ebg.egf.common.model.bank.login;

import java.util.Objects;

public class BankLoginConfigKey {
    private String customID;
    private String bankLoginId;
    private String bankConfigId;

    public BankLoginConfigKey() {
    }

    public BankLoginConfigKey(String customID, String bankLoginId, String bankConfigId) {
        this.customID = customID;
        this.bankLoginId = bankLoginId;
        this.bankConfigId = bankConfigId;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getBankConfigId() {
        return bankConfigId;
    }

    public void setBankConfigId(String bankConfigId) {
        this.bankConfigId = bankConfigId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BankLoginConfigKey)) {
            return false;
        }
        BankLoginConfigKey that = (BankLoginConfigKey) o;
        return Objects.equals(customID, that.customID) && Objects.equals(bankLoginId, that.bankLoginId)
                && Objects.equals(bankConfigId, that.bankConfigId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(customID, bankLoginId, bankConfigId);
    }
}
