/*
 * Holds one record as a mutable bean in which every field has a plain getter and setter that read
 * or write it unchanged, with no validation, trimming, conversion or defaults. Every field is an
 * object type, so each one, including the Integer status and version, stays null until a setter is
 * called. Only tranDate, tranTime, insertTime, updateTime and submitSuccessTime are LocalDateTime;
 * the other dates, amounts, rates and counts are kept as Strings, so any arithmetic or ordering
 * needs parsing by the caller. equals and hashCode are not overridden, so two records with the
 * same values are still distinct keys in a set or map.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One current/fixed deposit transfer (or notice deposit) record, stored by CurAndFixedRepository.
 * Dates and amounts from the bank are kept as the bank's text.
 */
public class CurAndFixedInfo implements Serializable {
    /**
     * Record key as text; nothing here generates it, so it stays null until a caller or loader
     * sets it.
     */
    private String id;
    private String subBizType;
    private String implClassName;
    /**
     * Boxed Integer rather than int, so null means no status has been set; unboxing it, for
     * example in a switch or an int comparison, throws NullPointerException when it is null.
     */
    private Integer status;
    private String detailSeqId;
    private String fixedAccNo;
    private String inftyp;
    private String accNo;
    /**
     * The amount is text, so it must be parsed before sums or comparisons; compared as strings,
     * "10.00" sorts before "9.00" because '1' is less than '9'.
     */
    private String amount;
    private String explanation;
    private String drawType;
    private String accName;
    private String acntBank;
    private String acntBankNo;
    private String fixedAccName;
    private String fixedAcntBank;
    private String fixedAcntBankNo;
    private String depositTermValue;
    private String nextDepositType;
    private String nextDepositTermValue;
    private String currency;
    private String bankVersion;
    private String customId;
    private String batchSeqId;
    private String detailBizNo;
    private String reqNbr;
    private String backBankStatus;
    private String bankLoginId;
    /**
     * Boxed like status, so a record that was never given a version returns null here rather than
     * 0.
     */
    private Integer version;
    /**
     * Balance as text, under the same parsing rule as amount.
     */
    private String accBal;
    /**
     * tranDate and tranTime are both full LocalDateTime values, so each carries a date and a time
     * of day and neither holds only one part.
     */
    private LocalDateTime tranDate;
    private LocalDateTime tranTime;
    /**
     * From here to endDate the dates are Strings in whatever form they were set; nothing here
     * parses or checks them, so an empty string and null both pass through unchanged.
     */
    private String openDate;
    private String closeDate;
    private String rateDate;
    private String endIntDate;
    private String endDate;
    private String expireOp;
    /**
     * rate and the four fields after it are text too, so arithmetic on them needs parsing first.
     */
    private String rate;
    private String fixInt;
    private String fixTaxInt;
    private String fixActInt;
    private String closeInt;
    /**
     * The message and status fields from here to backErrorMsg are free text with no link kept
     * between them; setting bankStatus does not change bankStatusMsg or status.
     */
    private String statusMsg;
    private String statusName;
    private String bankStatus;
    private String bankStatusMsg;
    private String errorMsg;
    private String bankMsg;
    private String backErrorMsg;
    /**
     * insertTime, updateTime and submitSuccessTime are LocalDateTime with no zone or offset, so
     * comparing values written on hosts in different zones compares wall-clock readings only.
     */
    private LocalDateTime insertTime;
    private LocalDateTime updateTime;
    private LocalDateTime submitSuccessTime;
    private String notifyId;
    private String priceNo;
    /**
     * A count held as text: to add one it must be parsed first, so "9" becomes 9, then 10, then
     * "10" when stored back; a null or non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private String syncCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Accepts null, which clears a status set earlier.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getFixedAccNo() {
        return fixedAccNo;
    }

    public void setFixedAccNo(String fixedAccNo) {
        this.fixedAccNo = fixedAccNo;
    }

    public String getInftyp() {
        return inftyp;
    }

    public void setInftyp(String inftyp) {
        this.inftyp = inftyp;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Stores the text exactly as given, so setAmount(" 100.00 ") keeps both spaces, and new
     * BigDecimal on that text throws NumberFormatException unless it is trimmed first.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getAcntBank() {
        return acntBank;
    }

    public void setAcntBank(String acntBank) {
        this.acntBank = acntBank;
    }

    public String getAcntBankNo() {
        return acntBankNo;
    }

    public void setAcntBankNo(String acntBankNo) {
        this.acntBankNo = acntBankNo;
    }

    public String getFixedAccName() {
        return fixedAccName;
    }

    public void setFixedAccName(String fixedAccName) {
        this.fixedAccName = fixedAccName;
    }

    public String getFixedAcntBank() {
        return fixedAcntBank;
    }

    public void setFixedAcntBank(String fixedAcntBank) {
        this.fixedAcntBank = fixedAcntBank;
    }

    public String getFixedAcntBankNo() {
        return fixedAcntBankNo;
    }

    public void setFixedAcntBankNo(String fixedAcntBankNo) {
        this.fixedAcntBankNo = fixedAcntBankNo;
    }

    public String getDepositTermValue() {
        return depositTermValue;
    }

    public void setDepositTermValue(String depositTermValue) {
        this.depositTermValue = depositTermValue;
    }

    public String getNextDepositType() {
        return nextDepositType;
    }

    public void setNextDepositType(String nextDepositType) {
        this.nextDepositType = nextDepositType;
    }

    public String getNextDepositTermValue() {
        return nextDepositTermValue;
    }

    public void setNextDepositTermValue(String nextDepositTermValue) {
        this.nextDepositTermValue = nextDepositTermValue;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }

    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * Takes the boxed value, so passing null is allowed and getVersion then returns null.
     */
    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getAccBal() {
        return accBal;
    }

    public void setAccBal(String accBal) {
        this.accBal = accBal;
    }

    public LocalDateTime getTranDate() {
        return tranDate;
    }

    /**
     * LocalDateTime is immutable, so keeping the caller's reference means changes elsewhere cannot
     * alter this field; only another set call can.
     */
    public void setTranDate(LocalDateTime tranDate) {
        this.tranDate = tranDate;
    }

    public LocalDateTime getTranTime() {
        return tranTime;
    }

    public void setTranTime(LocalDateTime tranTime) {
        this.tranTime = tranTime;
    }

    public String getOpenDate() {
        return openDate;
    }

    /**
     * Takes any String, so two records may hold the same day in different text forms and still
     * compare unequal as strings.
     */
    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getRateDate() {
        return rateDate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public String getEndIntDate() {
        return endIntDate;
    }

    public void setEndIntDate(String endIntDate) {
        this.endIntDate = endIntDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExpireOp() {
        return expireOp;
    }

    public void setExpireOp(String expireOp) {
        this.expireOp = expireOp;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFixInt() {
        return fixInt;
    }

    public void setFixInt(String fixInt) {
        this.fixInt = fixInt;
    }

    public String getFixTaxInt() {
        return fixTaxInt;
    }

    public void setFixTaxInt(String fixTaxInt) {
        this.fixTaxInt = fixTaxInt;
    }

    public String getFixActInt() {
        return fixActInt;
    }

    public void setFixActInt(String fixActInt) {
        this.fixActInt = fixActInt;
    }

    public String getCloseInt() {
        return closeInt;
    }

    public void setCloseInt(String closeInt) {
        this.closeInt = closeInt;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    /**
     * Replaces only bankStatus; backBankStatus is a separate field and is left as it was.
     */
    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankStatusMsg() {
        return bankStatusMsg;
    }

    public void setBankStatusMsg(String bankStatusMsg) {
        this.bankStatusMsg = bankStatusMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getBackErrorMsg() {
        return backErrorMsg;
    }

    public void setBackErrorMsg(String backErrorMsg) {
        this.backErrorMsg = backErrorMsg;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    /**
     * Stores the value without checking it against insertTime or updateTime, so ordering among the
     * three times is not enforced here.
     */
    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getPriceNo() {
        return priceNo;
    }

    public void setPriceNo(String priceNo) {
        this.priceNo = priceNo;
    }

    public String getSyncCount() {
        return syncCount;
    }

    /**
     * Stores the text with no check that it is numeric.
     */
    public void setSyncCount(String syncCount) {
        this.syncCount = syncCount;
    }
}
