/* Stand-in for the gateway framework library (kd.ebg.egf): identifies a bank login of a customer. */
package kd.ebg.egf.common.model.bank.login;

public class BankLoginKey {
    private String customID;
    private String bankLoginId;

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
}
