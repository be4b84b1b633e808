/*
 * Carries one financing transaction record. It groups the request fields, the values the bank
 * returns (amounts, rates, dates, status texts), the processing status and messages, and the
 * synchronisation bookkeeping. Every field is read and written only through its own getter and
 * setter, which store and return values unchanged with no validation, so fields can be filled in
 * any order. The sole method with logic is addSyncCount, and it touches syncCount alone;
 * lastSyncTime, status and the message fields each need their own setter call. Amounts, prices and
 * rates are held as text and never parsed here.
 */
package kd.ebg.aqap.common.model.financing;

import java.time.LocalDateTime;

/**
 * Has only the implicit no-argument constructor, so every field starts as null until set.
 */
public class FinancingInfo {

    /**
     * 主键ID
     */
    private String id;
    /**
     * 申报业务编号
     */
    private String batchSeqId;
    /**
     * 明细的业务编号
     */
    private String detailBizNo;
    /**
     * 明细流水号
     */
    private String detailSeqID;
    /**
     * 购买业务编号
     */
    private String buyBizNo;
    //业务信息
    /**
     * 银行版本ID
     */
    private String bankVersionID;
    /**
     * 直连用户Id
     */
    private String bankLoginID;
    /**
     * 集团企业id
     */
    private String customId;
    /**
     * 银行账号
     */
    private String accNo;
    /**
     * 银行账号户名
     */
    private String accName;
    /**
     * 地区号
     */
    private String areaCode;
    /**
     * 证券账号
     */
    private String securitiesAccNo;
    /**
     * 币种
     */
    private String currency;
    /**
     * 产品编码
     */
    private String productCode;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 价格
     */
    private String price;
    /**
     * 数量
     */
    private String number;
    /**
     * 金额
     */
    private String amount;
    //银行返回回来
    /**
     * 返回的金额
     */
    private String backAmount;
    /**
     * 收益
     */
    private String profitAmt;
    /**
     * 参考收益率
     */
    private String profitRate;
    /**
     * 赎回费率
     */
    private String redeemRate;
    /**
     * 起息日
     */
    private LocalDateTime valueDate;
    /**
     * 到期日
     */
    private LocalDateTime expireDate;
    /**
     * 产品期限类型
     */
    private String productType;
    /**
     * 赎回标识
     */
    private String redeemFlag;
    /**
     * 赎回规则
     */
    private String redeemWay;
    /**
     * 是否自动滚存
     */
    private String rollDate;
    /**
     * 钞汇标识
     */
    private String cshDraFlag;
    /**
     * 跟投标识
     */
    private String follFlag;
    /**
     * 外部系统提交成功时间
     */
    private LocalDateTime submitSuccessTime;
    /**
     * 更新时间
     */
    private LocalDateTime updateTime;
    /**
     * 创建时间
     */
    private LocalDateTime createTime;
    /**
     * 状态明细变更时间
     */
    private LocalDateTime modifyTime;

    /**
     * 同步时间
     */
    private LocalDateTime lastSyncTime;

    /**
     * 同步次数
     */
    private Integer syncCount;

    /**
     * A boxed Integer starting as null; nothing in this class reads or increments it, so its value
     * changes only through setVersion.
     */
    private Integer version;                 //版本号
    /**
     * 处理状态
     */
    private Integer status;


    /**
     * statusMsg, statusName, errorMsg and bankStatusMsg are independent strings; setting status
     * fills none of them.
     */
    private String statusMsg;               //处理结果
    //字典类
    private String statusName;               //状态名

    /**
     * Kept apart from backErrorMsg; the class copies nothing between the two.
     */
    private String errorMsg;    //错误信息
    /**
     * 银行业务处理状态
     */
    private String bankStatus;
    /**
     * 银行业务处理结果原因
     */
    private String bankStatusMsg;
    /**
     * 银行交易明细信息
     */
    private String bankMsg;

    /**
     * backErrorMsg and backBankStatus are stored separately from errorMsg and bankStatus, and each
     * changes only through its own setter.
     */
    private String backErrorMsg;//回单错误信息
    private String backBankStatus;//银行回单状态

    /**
     * 银行业务编号
     */
    private String bankFinancingSeqId;
    /**
     * bankBatchSeqId has no link in this class to batchSeqId or bankFinancingSeqId; each is set on
     * its own.
     */
    private String bankBatchSeqId;
    /**
     * Ebanker内部序列号
     */
    private String ebSeqId;
    /**
     * Ebanker内部ID
     */
    private String ebgId;
    /**
     * 预留字段
     */
    private String reserved1;
    /**
     * reserved2 to reserved5 are free text slots like reserved1, with no meaning given to them by
     * this class.
     */
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String reserved5;

    /**
     * 供业务系统自己的字段
     */
    private String reversedBizField;
    /**
     * Stored and returned unchanged like reversedBizField; this class never reads either one.
     */
    private String reversedSysField;

    /**
     * Advances the synchronisation counter, treating null as not yet counted: a null count becomes
     * 0, and any other value goes up by one. Traced from a fresh instance, the first call gives 0,
     * the second 1 and the third 2, so after n calls the count is n - 1. It does not set
     * lastSyncTime.
     */
    public void addSyncCount() {
        // syncCount is a boxed Integer that starts as null. The null check must come first because
        // ++ unboxes the value and would throw NullPointerException on null.
        if (this.syncCount == null) {
            this.syncCount = 0;
        } else {
            // Unboxes, adds one and reboxes; at Integer.MAX_VALUE the int addition wraps to
            // Integer.MIN_VALUE without an error.
            this.syncCount++;
        }
    }

    public LocalDateTime getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * Only this setter changes lastSyncTime; addSyncCount leaves it alone.
     */
    public void setLastSyncTime(LocalDateTime lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * May return null if neither addSyncCount nor setSyncCount has run.
     */
    public Integer getSyncCount() {
        return syncCount;
    }

    /**
     * Accepts null, which makes the next addSyncCount call restart the count at 0.
     */
    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }

    public String getEbgId() {
        return ebgId;
    }

    public void setEbgId(String ebgId) {
        this.ebgId = ebgId;
    }

    public String getEbSeqId() {
        return ebSeqId;
    }

    public void setEbSeqId(String ebSeqId) {
        this.ebSeqId = ebSeqId;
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

    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getFinancingType() {
        return financingType;
    }

    public void setFinancingType(String financingType) {
        this.financingType = financingType;
    }

    /**
     * financingType is declared after its accessors, which Java allows; like the other reference
     * fields, it starts as null.
     */
    private String financingType;

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    /**
     * Returns null until setVersion is called, so unboxing the result to int before then throws
     * NullPointerException.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(LocalDateTime modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getBuyBizNo() {
        return buyBizNo;
    }

    public void setBuyBizNo(String buyBizNo) {
        this.buyBizNo = buyBizNo;
    }

    public String getRedeemWay() {
        return redeemWay;
    }

    public void setRedeemWay(String redeemWay) {
        this.redeemWay = redeemWay;
    }

    public String getRollDate() {
        return rollDate;
    }

    public void setRollDate(String rollDate) {
        this.rollDate = rollDate;
    }

    public String getCshDraFlag() {
        return cshDraFlag;
    }

    public void setCshDraFlag(String cshDraFlag) {
        this.cshDraFlag = cshDraFlag;
    }

    public String getFollFlag() {
        return follFlag;
    }

    public void setFollFlag(String follFlag) {
        this.follFlag = follFlag;
    }

    public String getBackErrorMsg() {
        return backErrorMsg;
    }

    public void setBackErrorMsg(String backErrorMsg) {
        this.backErrorMsg = backErrorMsg;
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

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    /**
     * submitSuccessTime changes only through its own setter; nothing here fills it when status
     * changes.
     */
    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    /**
     * statusName is stored independently of status; changing status does not update it, so the two
     * can disagree unless both are set.
     */
    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * In this class id is a String, null until set, with no format imposed.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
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

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getSecuritiesAccNo() {
        return securitiesAccNo;
    }

    public void setSecuritiesAccNo(String securitiesAccNo) {
        this.securitiesAccNo = securitiesAccNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Returned exactly as stored. The class does not parse the text, so a caller doing arithmetic
     * must convert it and handle null or non-numeric input itself.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Like price, amount is plain text, and nothing here checks it against price times number.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProfitAmt() {
        return profitAmt;
    }

    public void setProfitAmt(String profitAmt) {
        this.profitAmt = profitAmt;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(String profitRate) {
        this.profitRate = profitRate;
    }

    public String getRedeemRate() {
        return redeemRate;
    }

    public void setRedeemRate(String redeemRate) {
        this.redeemRate = redeemRate;
    }

    /**
     * valueDate and expireDate are LocalDateTime values without zone or offset, and the class does
     * not check that expireDate falls after valueDate.
     */
    public LocalDateTime getValueDate() {
        return valueDate;
    }

    public void setValueDate(LocalDateTime valueDate) {
        this.valueDate = valueDate;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getRedeemFlag() {
        return redeemFlag;
    }

    public void setRedeemFlag(String redeemFlag) {
        this.redeemFlag = redeemFlag;
    }

    /**
     * Boxed, so the result is null until setStatus runs. Comparing two Integer values with ==
     * tests identity, so equals or intValue is needed for a numeric comparison.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getBankStatusMsg() {
        return bankStatusMsg;
    }

    public void setBankStatusMsg(String bankStatusMsg) {
        this.bankStatusMsg = bankStatusMsg;
    }

    public String getBankFinancingSeqId() {
        return bankFinancingSeqId;
    }

    public void setBankFinancingSeqId(String bankFinancingSeqId) {
        this.bankFinancingSeqId = bankFinancingSeqId;
    }

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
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

    public String getReserved5() {
        return reserved5;
    }

    public void setReserved5(String reserved5) {
        this.reserved5 = reserved5;
    }

    /**
     * backAmount is a separate field from amount; nothing in this class copies or compares the
     * two.
     */
    public String getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(String backAmount) {
        this.backAmount = backAmount;
    }
}
