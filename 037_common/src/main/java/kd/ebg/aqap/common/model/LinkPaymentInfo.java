/*
 * Holds one detail as a mutable bean: each field has a getter and setter that read or write it
 * unchanged, with no validation, defaults or derived values. Money is BigDecimal (amount,
 * totalAmount) rather than text, and bookingDate, createTime and updateTime are LocalDateTime
 * without a zone. Every field except idempotency is an object type and may be null until set;
 * idempotency is a primitive boolean that starts false. equals and hashCode are not overridden, so
 * two details with the same values are still distinct in sets and maps.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One detail of a linked (fund allocation) payment, stored in aqap_bd_linkpaymentinfo.
 * The idempotency flag decides how LinkpaymentTransFormer derives detailBizNo and backBankStatus.
 */
public class LinkPaymentInfo implements Serializable {
    /**
     * Row key as text; null until set, since no constructor or default assigns it.
     */
    private String id;
    /**
     * Boxed, so an unset version reads as null rather than 0.
     */
    private Integer version;
    /**
     * BigDecimal equality depends on scale: new BigDecimal("1.0").equals(new BigDecimal("1.00"))
     * is false while compareTo returns 0, so amounts are compared with compareTo.
     */
    private BigDecimal amount;
    private String bankBatchSeqId;
    private String bankStatus;
    private String bankStatusMsg;
    private String batchBizNo;
    private String batchSeqId;
    private String bizType;
    /**
     * bookingDate, createTime and updateTime are zone-less LocalDateTime values; nothing here sets
     * them automatically or checks their order.
     */
    private LocalDateTime bookingDate;
    /**
     * Five separate String fields rather than a list; each is read and written on its own, and
     * nothing here keeps them in order or free of gaps.
     */
    private String childAcnt1;
    private String childAcnt2;
    private String childAcnt3;
    private String childAcnt4;
    private String childAcnt5;
    private LocalDateTime createTime;
    /**
     * Currency is free text; nothing here pairs it with amount, so a BigDecimal amount carries no
     * currency of its own.
     */
    private String currency;
    private String customId;
    private String descMsg;
    private String detailBizNo;
    private String detailSeqId;
    /**
     * ebSeqId, ebStatus and ebStatusMsg sit beside bankStatus and bankStatusMsg as separate
     * fields, so one detail can hold two different statuses at the same time.
     */
    private String ebSeqId;
    private String ebStatus;
    private String ebStatusMsg;
    private String ebgId;
    private String email;
    private String feeType;
    /**
     * Boxed Boolean with three states, null, TRUE and FALSE; if (getForceManual()) throws
     * NullPointerException when it is null, whereas Boolean.TRUE.equals(getForceManual()) treats
     * null as false.
     */
    private Boolean forceManual;
    /**
     * Text that nothing here links to batchSeqId or bankBatchSeqId.
     */
    private String insertBatchSeq;
    private String mobile;
    private String parentAcnt;
    /**
     * The payee fields from here to payeeType are independent Strings; none is required or checked
     * against another here, so a blank account number is stored as readily as a full one.
     */
    private String payeeAccName;
    private String payeeAccNo;
    private String payeeAreaCode;
    private String payeeBankAddr;
    private String payeeBankName;
    private String payeeCity;
    private String payeeCnapsCode;
    private String payeeCountry;
    private String payeeProvince;
    private String payeeSwiftCode;
    private String payeeType;
    private String subBizType;
    /**
     * Holds a total independently of amount; nothing here checks that it matches the sum of any
     * details' amounts.
     */
    private BigDecimal totalAmount;
    /**
     * Boxed count that may be null, independent of totalAmount.
     */
    private Integer totalCount;
    private LocalDateTime updateTime;
    /**
     * Same three-state rule as forceManual: null is distinct from FALSE.
     */
    private Boolean urgent;
    private String useCode;
    private String useMsg;
    private String verifyField;
    private String linkpayType;
    /**
     * reserved1 to reserved4 are plain Strings with no meaning enforced here.
     */
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    /**
     * Like bankStatus, a separate String; setting one leaves the other unchanged.
     */
    private String backBankStatus;
    /**
     * reversedBizField and reversedSysField are plain Strings, set and read only through their own
     * accessors.
     */
    private String reversedBizField;
    private String reversedSysField;
    /**
     * Whether a failed detail may be resubmitted under the same business number.
     */
    private boolean idempotency;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Stores the caller's BigDecimal reference; BigDecimal is immutable, so the amount cannot
     * change unless this setter is called again.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankStatusMsg() {
        return bankStatusMsg;
    }

    public void setBankStatusMsg(String bankStatusMsg) {
        this.bankStatusMsg = bankStatusMsg;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public LocalDateTime getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(LocalDateTime bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getChildAcnt1() {
        return childAcnt1;
    }

    /**
     * Each child account setter writes only its own field, so setting childAcnt3 leaves
     * childAcnt1, childAcnt2, childAcnt4 and childAcnt5 untouched.
     */
    public void setChildAcnt1(String childAcnt1) {
        this.childAcnt1 = childAcnt1;
    }

    public String getChildAcnt2() {
        return childAcnt2;
    }

    public void setChildAcnt2(String childAcnt2) {
        this.childAcnt2 = childAcnt2;
    }

    public String getChildAcnt3() {
        return childAcnt3;
    }

    public void setChildAcnt3(String childAcnt3) {
        this.childAcnt3 = childAcnt3;
    }

    public String getChildAcnt4() {
        return childAcnt4;
    }

    public void setChildAcnt4(String childAcnt4) {
        this.childAcnt4 = childAcnt4;
    }

    public String getChildAcnt5() {
        return childAcnt5;
    }

    public void setChildAcnt5(String childAcnt5) {
        this.childAcnt5 = childAcnt5;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getDescMsg() {
        return descMsg;
    }

    public void setDescMsg(String descMsg) {
        this.descMsg = descMsg;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    /**
     * Overwrites the stored business number without checking for duplicates among other details.
     */
    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getEbSeqId() {
        return ebSeqId;
    }

    public void setEbSeqId(String ebSeqId) {
        this.ebSeqId = ebSeqId;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    /**
     * Sets ebStatus alone; ebStatusMsg and bankStatus keep their previous values.
     */
    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }

    public String getEbgId() {
        return ebgId;
    }

    public void setEbgId(String ebgId) {
        this.ebgId = ebgId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public Boolean getForceManual() {
        return forceManual;
    }

    /**
     * Accepts null as well as TRUE and FALSE, and passes it on unchanged.
     */
    public void setForceManual(Boolean forceManual) {
        this.forceManual = forceManual;
    }

    public String getInsertBatchSeq() {
        return insertBatchSeq;
    }

    public void setInsertBatchSeq(String insertBatchSeq) {
        this.insertBatchSeq = insertBatchSeq;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getParentAcnt() {
        return parentAcnt;
    }

    public void setParentAcnt(String parentAcnt) {
        this.parentAcnt = parentAcnt;
    }

    public String getPayeeAccName() {
        return payeeAccName;
    }

    public void setPayeeAccName(String payeeAccName) {
        this.payeeAccName = payeeAccName;
    }

    /**
     * Returns the account number exactly as set, with any spaces or separators still in it.
     */
    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getPayeeAreaCode() {
        return payeeAreaCode;
    }

    public void setPayeeAreaCode(String payeeAreaCode) {
        this.payeeAreaCode = payeeAreaCode;
    }

    public String getPayeeBankAddr() {
        return payeeBankAddr;
    }

    public void setPayeeBankAddr(String payeeBankAddr) {
        this.payeeBankAddr = payeeBankAddr;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeCity() {
        return payeeCity;
    }

    public void setPayeeCity(String payeeCity) {
        this.payeeCity = payeeCity;
    }

    public String getPayeeCnapsCode() {
        return payeeCnapsCode;
    }

    public void setPayeeCnapsCode(String payeeCnapsCode) {
        this.payeeCnapsCode = payeeCnapsCode;
    }

    public String getPayeeCountry() {
        return payeeCountry;
    }

    public void setPayeeCountry(String payeeCountry) {
        this.payeeCountry = payeeCountry;
    }

    public String getPayeeProvince() {
        return payeeProvince;
    }

    public void setPayeeProvince(String payeeProvince) {
        this.payeeProvince = payeeProvince;
    }

    public String getPayeeSwiftCode() {
        return payeeSwiftCode;
    }

    public void setPayeeSwiftCode(String payeeSwiftCode) {
        this.payeeSwiftCode = payeeSwiftCode;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    /**
     * Stored without any scale or rounding change, so 100 and 100.00 stay distinct under equals.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns null when no count was set; unboxing that to int for arithmetic throws
     * NullPointerException.
     */
    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it into a boolean throws
     * NullPointerException.
     */
    public Boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getUseMsg() {
        return useMsg;
    }

    public void setUseMsg(String useMsg) {
        this.useMsg = useMsg;
    }

    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    public String getLinkpayType() {
        return linkpayType;
    }

    public void setLinkpayType(String linkpayType) {
        this.linkpayType = linkpayType;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public String getReserved4() {
        return reserved4;
    }

    public void setReserved4(String reserved4) {
        this.reserved4 = reserved4;
    }

    /**
     * Returns whatever was last set; nothing here recomputes it from bankStatus or idempotency.
     */
    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    public String getReversedBizField() {
        return reversedBizField;
    }

    public void setReversedBizField(String reversedBizField) {
        this.reversedBizField = reversedBizField;
    }

    public String getReversedSysField() {
        return reversedSysField;
    }

    public void setReversedSysField(String reversedSysField) {
        this.reversedSysField = reversedSysField;
    }

    /**
     * Named with "is" because the field is a primitive boolean, which JavaBeans property tools
     * read as property "idempotency"; it never returns null and is false until set.
     */
    public boolean isIdempotency() {
        return idempotency;
    }

    /**
     * Takes a primitive, so passing a null Boolean here unboxes and throws NullPointerException
     * before the call.
     */
    public void setIdempotency(boolean idempotency) {
        this.idempotency = idempotency;
    }
}
