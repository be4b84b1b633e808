/* Stand-in for the gateway framework library (kd.ebg.egf): a bank login: one front machine connection of a bank version (entity aqap_bank_login). */
package kd.ebg.egf.common.model.bank.login;

public class BankLogin {
    private BankLoginKey key;
    private String bankLoginName;
    private String bankVersionId;
    private String bankVersionName;
    private boolean enable;

    public BankLoginKey getKey() {
        return key;
    }

    public void setKey(BankLoginKey key) {
        this.key = key;
    }

    public String getBankLoginName() {
        return bankLoginName;
    }

    public void setBankLoginName(String bankLoginName) {
        this.bankLoginName = bankLoginName;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
