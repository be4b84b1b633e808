/*
 * Serializable payload of an apply request. It holds the account number and name, a custom id, the
 * bank version id and bank name, the currency, an enterprise code, a function key, a usc code and
 * two Boolean flags. Each field is held exactly as set, with no validation or defaults, so an
 * unset field reads as null.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import java.io.Serializable;

public class ApplyRequestBody implements Serializable {
    private String accNo;
    private String customID;
    private String bankVersionID;
    private String accName;
    private String bankName;
    private String currency;
    private String enterpriseCode;
    /**
     * This is a boxed Boolean, so besides true and false it is null when never set. Code that
     * unboxes it to a primitive must handle that case.
     */
    private Boolean hasReceipt;
    private String funKey;
    private String uscCode;
    /**
     * This is also a boxed Boolean that starts null. Its accessors are named getRepeatApply and
     * setRepeatApply, so bean-style property mapping sees it as repeatApply, not isRepeatApply.
     */
    private Boolean isRepeatApply;

    public ApplyRequestBody() {
    }

    public Boolean getRepeatApply() {
        return isRepeatApply;
    }

    public void setRepeatApply(Boolean repeatApply) {
        isRepeatApply = repeatApply;
    }

    public String getUscCode() {
        return this.uscCode;
    }

    public void setUscCode(String uscCode) {
        this.uscCode = uscCode;
    }

    public String getFunKey() {
        return this.funKey;
    }

    public void setFunKey(String funKey) {
        this.funKey = funKey;
    }

    public String getEnterpriseCode() {
        return this.enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getBankVersionID() {
        return this.bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getAccNo() {
        return this.accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCustomID() {
        return this.customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getAccName() {
        return this.accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getBankName() {
        return this.bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getHasReceipt() {
        return this.hasReceipt;
    }

    public void setHasReceipt(Boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }
}
