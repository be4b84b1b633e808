/* Stand-in for the gateway framework library (kd.ebg.egf): a bank-level configuration item (passwords, certificates). */
package kd.ebg.egf.common.model.bank;

import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

public class BankConfig {
    private BankLoginConfigKey key;
    private String bankConfigName;
    private String bankConfigValue;
    private String inputType;

    public BankLoginConfigKey getKey() {
        return key;
    }

    public void setKey(BankLoginConfigKey key) {
        this.key = key;
    }

    public String getBankConfigName() {
        return bankConfigName;
    }

    public void setBankConfigName(String bankConfigName) {
        this.bankConfigName = bankConfigName;
    }

    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
