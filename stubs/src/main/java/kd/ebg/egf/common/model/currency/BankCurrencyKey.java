/* Stand-in for the gateway framework library (kd.ebg.egf): identifies a bank version's mapping of an ISO currency. */
package kd.ebg.egf.common.model.currency;

public class BankCurrencyKey {
    private String customID;
    private String bankVersionId;
    private String isoCode;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }
}
