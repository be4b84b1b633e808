/*
 * Carries one bank account's data for account synchronization: identity and naming, bank and
 * location details, bank login and version references, sync outcome, and agreement fields. Every
 * field is a plain value with a getter and setter that store and return it unchanged. There is no
 * validation, default or derived value, so any field stays null until set. Dates and times are
 * kept as strings in whatever format the caller supplies.
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import java.io.Serializable;

public class Account implements Serializable {
    private String accNo;
    /**
     * customID and customName are independent fields; setting one never fills the other.
     */
    private String customID;	
    private String accName;
    private String bankName;
    private String bankAddress;
    private String areaCode;
    private String accDept;
    private String country;
    private String province;
    private String city;
    private String cnaps;
    private String swiftCode;
    private String currency;
    /**
     * bankVersionId and bankLoginId end in a lower-case d, unlike bankVersionID and bankLoginID in
     * SyncBankLoginRequestBody. Their bean property names therefore differ, and copying by
     * property name will not carry these values across.
     */
    private String bankVersionId;
    private String bankLoginId;
    private String accType;
    /**
     * A boxed Boolean, so it has three states: true, false, and null when never set.
     */
    private Boolean hasReceipt;
    /**
     * syncStatus is a free string, not a PaymentState or another enum, and syncStatusMsg holds its
     * accompanying text. Nothing here keeps the two consistent with each other.
     */
    private String syncStatus;
    private String syncStatusMsg;
    /**
     * Kept alongside accNo so that one record can carry both a previous and a current account
     * number.
     */
    private String oldAccNo;
    private String bankLoginDesc;
    private String creditCode;
    private String customName;
    private String protoNo;
    private String protoStatus;
    /**
     * lastUpdateTime, protoStartDate and protoEndDate are never parsed, and the class does not
     * check that the start date comes before the end date.
     */
    private String lastUpdateTime;
    private String protoStartDate;
    private String protoEndDate;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAccDept() {
        return accDept;
    }

    public void setAccDept(String accDept) {
        this.accDept = accDept;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCnaps() {
        return cnaps;
    }

    public void setCnaps(String cnaps) {
        this.cnaps = cnaps;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    /**
     * Returns the stored value, which may be null; unboxing a null into a primitive boolean throws
     * NullPointerException.
     */
    public Boolean getHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(Boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getSyncStatusMsg() {
        return syncStatusMsg;
    }

    public void setSyncStatusMsg(String syncStatusMsg) {
        this.syncStatusMsg = syncStatusMsg;
    }

    public String getOldAccNo() {
        return oldAccNo;
    }

    /**
     * Stores only oldAccNo and leaves accNo as it was; changing accNo likewise never fills this
     * field.
     */
    public void setOldAccNo(String oldAccNo) {
        this.oldAccNo = oldAccNo;
    }

    public String getBankLoginDesc() {
        return bankLoginDesc;
    }

    public void setBankLoginDesc(String bankLoginDesc) {
        this.bankLoginDesc = bankLoginDesc;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getProtoNo() {
        return protoNo;
    }

    public void setProtoNo(String protoNo) {
        this.protoNo = protoNo;
    }

    public String getProtoStatus() {
        return protoStatus;
    }

    public void setProtoStatus(String protoStatus) {
        this.protoStatus = protoStatus;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getProtoStartDate() {
        return protoStartDate;
    }

    public void setProtoStartDate(String protoStartDate) {
        this.protoStartDate = protoStartDate;
    }

    public String getProtoEndDate() {
        return protoEndDate;
    }

    public void setProtoEndDate(String protoEndDate) {
        this.protoEndDate = protoEndDate;
    }
}
