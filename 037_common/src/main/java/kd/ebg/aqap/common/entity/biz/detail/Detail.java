/*
 * Serializable record of one bank transaction: account and counterparty names, amounts and running
 * balance as BigDecimal, bank reference numbers, matching results and the record's own timestamps.
 * It carries no logic; every setter stores its value unchecked.
 */
package kd.ebg.aqap.common.entity.biz.detail;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One transaction detail as the detail service returns it. Dates are text: transDate yyyyMMdd,
 * detailDateTime yyyyMMddHHmmss, insertTime and updateTime yyyy-MM-dd HH:mm:ss.
 */
public class Detail implements Serializable {
    private String id;
    private String accNo;
    private String accName;
    private String bankName;
    private String currency;
    /**
     * Fixed-width yyyyMMdd text sorts in date order as a plain string, so string comparison works
     * as long as every value keeps this format.
     */
    private String transDate;
    /**
     * Fourteen characters; its first eight have the same shape as transDate, but nothing here
     * keeps the two consistent.
     */
    private String detailDateTime;
    /**
     * Debit and credit are separate fields; nothing here forces one of them to be zero or null.
     */
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    /**
     * Compare amounts with compareTo: BigDecimal equals sees 5.0 and 5.00 as different.
     */
    private BigDecimal balance;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private String explanation;
    private String receiptNo;
    /**
     * Bank-side numbers (receipt, bank detail number, unique seq) are free text here; this class
     * checks neither length nor uniqueness.
     */
    private String bankDetailNo;
    private String uniqueSeq;
    /**
     * A plain String, so ordering by it is lexicographic: "10" sorts before "9" unless the values
     * share one width.
     */
    private String sortField;
    /**
     * Integer, not int, so an unset flag reads null rather than 0.
     */
    private Integer isKeyRepeat;
    /**
     * DetailMatchNodeEnum keeps its id in match_node; its ids run 1 to 5, so convert with getId(),
     * not ordinal(): KEY_MATCH has ordinal 0 but id 1.
     */
    private Integer matchNode;
    /**
     * Record timestamps in yyyy-MM-dd HH:mm:ss, a different shape from detailDateTime, so the two
     * cannot be compared as text.
     */
    private String insertTime;
    private String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getDetailDateTime() {
        return detailDateTime;
    }

    public void setDetailDateTime(String detailDateTime) {
        this.detailDateTime = detailDateTime;
    }

    public BigDecimal getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getOppAccNo() {
        return oppAccNo;
    }

    public void setOppAccNo(String oppAccNo) {
        this.oppAccNo = oppAccNo;
    }

    public String getOppAccName() {
        return oppAccName;
    }

    public void setOppAccName(String oppAccName) {
        this.oppAccName = oppAccName;
    }

    public String getOppBankName() {
        return oppBankName;
    }

    public void setOppBankName(String oppBankName) {
        this.oppBankName = oppBankName;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getBankDetailNo() {
        return bankDetailNo;
    }

    public void setBankDetailNo(String bankDetailNo) {
        this.bankDetailNo = bankDetailNo;
    }

    public String getUniqueSeq() {
        return uniqueSeq;
    }

    public void setUniqueSeq(String uniqueSeq) {
        this.uniqueSeq = uniqueSeq;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public Integer getIsKeyRepeat() {
        return isKeyRepeat;
    }

    public void setIsKeyRepeat(Integer isKeyRepeat) {
        this.isKeyRepeat = isKeyRepeat;
    }

    public Integer getMatchNode() {
        return matchNode;
    }

    public void setMatchNode(Integer matchNode) {
        this.matchNode = matchNode;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
