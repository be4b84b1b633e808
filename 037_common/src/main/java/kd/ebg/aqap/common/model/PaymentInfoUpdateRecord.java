/*
 * Carries one state-change row of a payment as a serializable bean. It holds the gateway status
 * and messages, the bank's status and message, error text, the gateway-side and bank-side batch
 * and detail ids, batch totals, a time and an operation. Each accessor only stores and returns its
 * field, and none validates or converts. The rows are filled by field copy, so these field names
 * decide what gets carried over.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Track row written for each state change of a payment; the same-named fields are copied from
 * the PaymentInfo.
 */
public class PaymentInfoUpdateRecord implements Serializable {
    private String id;
    private String updateBatchSeq;
    /**
     * status is an Integer wrapper, so it stays null rather than 0 until set, and unboxing it
     * unset throws NullPointerException.
     */
    private Integer status;
    private String statusName;
    /**
     * Named like PaymentInfo's field so that FieldUtils.fieldsCopy carries it over.
     */
    private String StatusMsg;
    private String bankStatus;
    private String bankMsg;
    private String errorMsg;
    private String errorStack;
    /**
     * packageTime and updateTime are LocalDateTime values without a zone, and nothing here fills
     * them in automatically.
     */
    private LocalDateTime packageTime;
    private String bankBatchSeqID;
    private String bankDetailSeqID;
    private String bankSerialNo;
    private String batchSeqID;
    private String detailSeqID;
    /**
     * totalCount and totalAmount both start as null.
     */
    private Integer totalCount;
    /**
     * BigDecimal keeps the scale it was given, so 12.30 and 12.3 are not equal by equals() though
     * compareTo returns 0.
     */
    private BigDecimal totalAmount;
    private LocalDateTime updateTime;
    /**
     * operation is a free string, and no set of allowed values is enforced here.
     */
    private String operation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdateBatchSeq() {
        return updateBatchSeq;
    }

    public void setUpdateBatchSeq(String updateBatchSeq) {
        this.updateBatchSeq = updateBatchSeq;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusMsg() {
        return StatusMsg;
    }

    /**
     * The property name seen through the getter and setter is statusMsg, while the field is
     * StatusMsg, so field-based and property-based tools see different spellings.
     */
    public void setStatusMsg(String statusMsg) {
        this.StatusMsg = statusMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    public LocalDateTime getPackageTime() {
        return packageTime;
    }

    public void setPackageTime(LocalDateTime packageTime) {
        this.packageTime = packageTime;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
