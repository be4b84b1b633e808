/*
 * Holds one payment instruction as it moves through packaging, submission to the bank and later
 * status and receipt synchronization. It carries identifiers and sequence numbers, payer, payee,
 * third-party and proxy account details, fees and currencies, processing and receipt status, and
 * submit and sync bookkeeping. Most members are plain field accessors. A group of properties (the
 * addresses, kdFlagID, idempotency, notification, beneficiary, bill creator and applicant data) is
 * stored in key-value entries through the inherited setBiz and setSys, and their getters reload
 * the field from that entry on every call. The bank message keeps the first payment response and
 * the latest status-sync response joined by a fixed separator, which bankMsgDetails splits for
 * display. Several identifiers also have a Jackson-ignored getter spelled with Id, so each value
 * is serialized under one name.
 */
package kd.ebg.aqap.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;

/**
 * Serializable so that an instance can be passed or stored as a whole; every instance field type
 * here (String, boxed numbers, BigDecimal, LocalDate, LocalDateTime, primitive boolean) is
 * serializable too. The class relies on four inherited methods, getBiz, setBiz, getSys and setSys,
 * for its map-backed properties.
 */
public class PaymentInfo extends ExtentableModel implements Serializable {

    /**
     * 银行代理服务平台的单号
     */
    private String id;

    /**
     * 银企直连的单号
     */
    private String ebgID;

    /**
     * 处理该条记录的银企直连的版本号
     */
    private Integer version;

    /**
     * 客户ID
     */
    private String customID;

    /**
     * 银行版本ID
     */
    private String bankVersionID;

    /**
     * 用户企业直连的登录账号的id
     */
    private String bankLoginID;

    /**
     * 业务类型
     */
    private String bizType;

    /**
     * 子业务类型
     */
    private String subBizType;

    /**
     * 实现类名称
     */
    private String implClassName;

    /**
     * 查询服务实现类
     */
    private String queryImplClassName;

    /**
     * 合并规则
     */
    private String packageKey;

    /**
     * 总笔数
     */
    private Integer totalCount;

    /**
     * 金额合计
     */
    private BigDecimal totalAmount;

    /**
     * 批次流水号
     */
    private String batchSeqID;

    /**
     * 明细流水号
     */
    private String detailSeqID;

    /**
     * 业务流水号
     */
    private String detailBizNo;

    /**
     * 新建记录的批次流水号
     */
    private String insertBatchSeq;

    /**
     * 新建记录的时间
     */
    private LocalDateTime insertTime;

    /**
     * 请求流水号
     */
    private String requestSeq;

    /**
     * 请求时间
     */
    private LocalDateTime requestTime;

    /**
     * 更新时间
     */
    private LocalDateTime updateTime;

    /**
     * 更新所属的批次流水号
     */
    private String updateBatchSeq;

    /**
     * 本次更新的操作
     */
    private String updateOperation;

    /**
     * 校验字段
     */
    private String verifyField;

    /**
     * 交易金额
     */
    private BigDecimal amount;

    /**
     * 交易币种
     */
    private String currency;

    /**
     * 用途编码
     */
    private String useCode;

    /**
     * 用途描述
     */
    private String useCN;

    /**
     * 摘要
     */
    private String explanation;

    /**
     * 是否同行业务
     */
    private Boolean sameBank;

    /**
     * 是否同城业务
     */
    private Boolean sameCity;

    /**
     * 是否加急
     */
    private Boolean urgent;

    /**
     * 是否对私
     */
    private Boolean individual;

    /**
     * 强制转账
     */
    private Boolean force;

    /**
     * 是否合并
     */
    private Boolean merge;

    /**
     * 费用承担方式
     */
    private String feeType;

    /**
     * 预约时间
     */
    private LocalDateTime bookingTime;

    /**
     * 电子邮箱
     */
    private String emails;

    /**
     * 手机
     */
    private String mobiles;

    /**
     * 付款人账号
     */
    private String accNo;

    /**
     * 付款人户名
     */
    private String accName;

    /**
     * 付款人地址
     */
    private String payerAddress;

    /**
     * 开户行名称
     */
    private String bankName;

    /**
     * 开户行地址
     */
    private String bankAddress;

    /**
     * 开户行联行号
     */
    private String areaCode;

    /**
     * 付款人机构
     */
    private String accDept;

    /**
     * 付款方国家
     */
    private String accCountry;

    /**
     * 付款方省份
     */
    private String accProvince;

    /**
     * 付款方城市
     */
    private String accCity;

    /**
     * 三方账号
     */
    private String thirdAccNo;

    /**
     * 三方户名
     */
    private String thirdAccName;

    /**
     * 三方开户银行
     */
    private String thirdBankName;

    /**
     * 三方银行地址
     */
    private String thirdBankAddress;

    /**
     * 三方银行联行号
     */
    private String thirdAreaCode;

    /**
     * 三方开户机构代码
     */
    private String thirdAccDept;

    /**
     * 收款人账号
     */
    private String incomeAccNo;

    /**
     * 收款人户名
     */
    private String incomeAccName;

    /**
     * 收款人开户行名称
     */
    private String incomeBankName;

    /**
     * 收款人开户行地址
     */
    private String incomeBankAddress;

    /**
     * 收款人开户行联行号
     */
    private String incomeAreaCode;

    /**
     * 收款方开户机构代码
     */
    private String incomeAccDept;

    /**
     * 收款人开户行swiftCode
     */
    private String incomeSwiftCode;

    /**
     * 收款人开户行cnaps
     */
    private String incomeCnaps;

    /**
     * 收款人国家
     */
    private String incomeCountry;

    /**
     * 收款人省份
     */
    private String incomeProvince;

    /**
     * 收款人城市
     */
    private String incomeCity;

    /**
     * 支付指令处理状态
     */
    private Integer status;

    /**
     * 状态名称
     */
    private String statusName;

    /**
     * 状态信息
     */
    private String StatusMsg;

    /**
     * 支付返回的银行状态码
     */
    private String bankStatus;

    /**
     * 就此交易，银行返回过的提示信息，用约定好的字符串分隔
     */
    private String bankMsg;

    /**
     * 报错信息
     */
    private String errorMsg;

    /**
     * 异常堆栈信息
     */
    private String errorStack;

    /**
     * 回单状态
     */
    private Integer backStatus;

    /**
     * 回单状态信息
     */
    private String backStatusMsg;

    /**
     * 回单银行状态
     */
    private String backBankStatus;

    /**
     * 回单银行返回信息
     */
    private String backBankMsg;

    /**
     * 回单下载的错误信息
     */
    private String backErrorMsg;

    /**
     * 回单异常堆栈信息
     */
    private String backErrorStack;

    /**
     * 打包时间
     */
    private LocalDateTime packageTime;

    /**
     * 提交给银企直连后，由银企直连的反馈过来的批次流水号
     */
    private String bankBatchSeqID;

    /**
     * 提交给银企直连后，由银企直连的反馈过来的明细流水号
     */
    private String bankDetailSeqID;

    /**
     * 银行流水号
     */
    private String bankSerialNo;

    /**
     * 上次提交的时间
     */
    private LocalDateTime lastSubmitTime;

    /**
     * 上次提交的请求
     */
    private String lastSubmitRequestReq;

    /**
     * 提交次数
     */
    private Integer submitCount;

    /**
     * 提交成功时间
     */
    private LocalDateTime submitSuccessTime;

    /**
     * 最后一次同步状态的时间
     */
    private LocalDateTime lastSyncTime;

    /**
     * 最后一次同步状态的请求
     */
    private String lastSyncRequestReq;

    /**
     * 同步次数
     */
    private Integer syncCount;

    /**
     * 付款完成日期
     */
    private LocalDate payFinishDate;

    /**
     * 是否放弃
     */
    private Boolean toGiveUp;

    /**
     * 付款人承担的费用类型
     */
    private String payerFeeType;

    /**
     * 付款人手续费账号
     */
    private String payerFeeAccNo;

    /**
     * 付款人缴纳的手续费币种
     */
    private String payerFeeCurrency;

    /**
     * 汇率
     */
    private String exchangeRate;

    /**
     * 折合金额
     */
    private BigDecimal actualAmount;

    /**
     * 收款行行号
     */
    private String payeeBankCode;

    /**
     * 交易备注
     */
    private String transactionRemarks;

    /**
     * 代理账户
     */
    private String agentAccNo;

    /**
     * 付款方代理账号
     */
    private String proxyAccNo;

    /**
     * 付款方代理户名
     */
    private String proxyAccName;

    /**
     * 付款方代理银行国家
     */
    private String proxyBankCountry;

    /**
     * 付款方代理银行所在地区
     */
    private String proxyBankArea;

    /**
     * 付款方代理银行swiftCode
     */
    private String proxyBankSwiftCode;

    /**
     * 付款方代理银行名称
     */
    private String proxyBankName;

    /**
     * 付款方代理银行地址
     */
    private String proxyBankAddress;

    /**
     * 代理行费用类型
     */
    private String proxyFeeType;

    /**
     * 代理行费用币种
     */
    private String proxyFeeCurrency;

    /**
     * 付款币种
     */
    private String payCurrency;

    /**
     * 外汇合同
     */
    private String exContract;

    /**
     * 银行消息
     */
    private String bochkMessageBank;

    /**
     * 口令
     */
    private String bbcCodeWords;

    /**
     * 银行ref_id
     */
    private String bankRefID;

    /**
     * Plain field with a direct getter and setter; unlike the map-backed properties further down,
     * it is not copied into the inherited stores.
     */
    private String reason;

    /**
     * 经办人
     */
    private String operator;

    /**
     * Nullable Boolean with no null-safe is2 helper, unlike sameBank, urgent, sameCity, merge and
     * individual, so callers of getToGround must handle null themselves.
     */
    private Boolean toGround;

    /**
     * The ISO currency, clearing, delivery, cheque, payment-method, service-level and transUp
     * values are plain strings passed through unchanged; nothing in this class validates or
     * derives them.
     */
    private String isoCurrencyCode;
    private String isoCurrencyName;
    private String clearingCode;
    private String clearingBranchCode;
    private String clearingBranchSubCode;
    private String deliveryMethod;
    private String chequeType;
    private String paymentMethod;
    private String serviceLevel;
    private String transUp;

    /**
     * Link-payment values kept as plain strings; this class does not tie relativeId or
     * linkpayDetailSeqId to detailSeqID or any other identifier.
     */
    private String linkpayType;
    private String relativeId;
    private String linkpayDetailSeqId;

    /**
     * Separator placed between the first payment response and the latest status-sync response
     * inside bankMsg. setBankMsg writes it, bankMsgDetails splits on its first occurrence, and the
     * 13-character length matters when the joined text is cut to 255 characters.
     */
    private static final String BANK_MSG_SPLITOR = "__KDSPLITOR__";

    //收款行本地清算行号
    private String incomeBankLocalClearingCode;

    public String getAgentAccNo() {
        return agentAccNo;
    }

    public void setAgentAccNo(String agentAccNo) {
        this.agentAccNo = agentAccNo;
    }

    /**
     * The settlementMethod field is declared just below its accessors; it is a plain value with no
     * checks.
     */
    public String getSettlementMethod() {
        return settlementMethod;
    }

    public void setSettlementMethod(String settlementMethod) {
        this.settlementMethod = settlementMethod;
    }

    private String settlementMethod;

    /**
     * Kept as a String and separate from the Boolean individual flag; nothing in this class keeps
     * the two in agreement.
     */
    private String toIndividual;

    public String getToIndividual() {
        return toIndividual;
    }

    /**
     * The only setter here that returns the instance, so it can start a call chain; the other
     * setters return void, so a chain cannot continue through them.
     */
    public PaymentInfo setToIndividual(String toIndividual) {
        this.toIndividual = toIndividual;
        return this;
    }

    /**
     * Payee bank local clearing branch and sub-branch codes, stored next to
     * incomeBankLocalClearingCode as plain fields without checks.
     */
    private String incomeBankLocalClearingBranchCode;

    public String getIncomeBankLocalClearingBranchCode() {
        return incomeBankLocalClearingBranchCode;
    }

    public void setIncomeBankLocalClearingBranchCode(String incomeBankLocalClearingBranchCode) {
        this.incomeBankLocalClearingBranchCode = incomeBankLocalClearingBranchCode;
    }

    private String incomeBankLocalClearingBranchSubCode;

    public String getIncomeBankLocalClearingBranchSubCode() {
        return incomeBankLocalClearingBranchSubCode;
    }

    public void setIncomeBankLocalClearingBranchSubCode(String incomeBankLocalClearingBranchSubCode) {
        this.incomeBankLocalClearingBranchSubCode = incomeBankLocalClearingBranchSubCode;
    }

    public String getThirdAddress() {
        return thirdAddress;
    }

    public void setThirdAddress(String thirdAddress) {
        this.thirdAddress = thirdAddress;
    }

    /**
     * Plain field; unlike incomeAddress and payerAddress it is not mirrored into the biz entries,
     * so its getter returns exactly what was last set.
     */
    private String thirdAddress;

    /**
     * Reloads the field from the biz entry incomeAddress before returning it, so the entry, not
     * the field, decides the result; the field is only a cache refreshed here, and a missing entry
     * gives whatever getBiz returns for an absent key.
     */
    public String getIncomeAddress() {
        this.incomeAddress = getBiz("incomeAddress");
        return incomeAddress;
    }

    /**
     * Writes both the field and the biz entry so they stay in step; the getter reads only the
     * entry.
     */
    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
        setBiz("incomeAddress", incomeAddress);
    }

    /**
     * Same map-backed pattern as incomeAddress under the biz key payerAddress; the payerAddress
     * field declared near the top is overwritten on every call.
     */
    public String getPayerAddress() {
        this.payerAddress = getBiz("payerAddress");
        return payerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
        setBiz("payerAddress", payerAddress);
    }

    /**
     * Cache of the biz entry incomeAddress; read it through getIncomeAddress, which refreshes it.
     */
    private String incomeAddress;

    /**
     * 提交给银企直连后，由银企直连的反馈过来的批次流水号
     */
    @JsonIgnore
    public String getBankBatchSeqId() {
        // Returns the same field as getBankBatchSeqID and getPackageId; the @JsonIgnore above
        // keeps this alias out of Jackson output so the value is written once.
        return bankBatchSeqID;
    }

    /**
     * Alias of getBankDetailSeqID over the same field; the annotation stops Jackson from emitting
     * a second property named bankDetailSeqId.
     */
    @JsonIgnore
    public String getBankDetailSeqId() {
        return bankDetailSeqID;
    }

    /**
     * Alias of getBatchSeqID; setBatchSeqID is the only writer for both.
     */
    @JsonIgnore
    public String getBatchSeqId() {
        return batchSeqID;
    }

    /**
     * Alias of getDetailSeqID, hidden from Jackson in the same way.
     */
    @JsonIgnore
    public String getDetailSeqId() {
        return detailSeqID;
    }

    /**
     * 提交给银企直连后，由银企直连的反馈过来的批次流水号
     */
    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    /**
     * Returns the bank-side batch sequence number under another name, so the package id is
     * whatever setBankBatchSeqID last stored; null until that setter runs.
     */
    @JsonIgnore
    public String getPackageId() {
        return bankBatchSeqID;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    /**
     * Serialized getter for batchSeqID; its setter appears further down among the plain accessors.
     */
    public String getBatchSeqID() {
        return batchSeqID;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    @JsonIgnore
    public String getUseCn() {
        return useCN;
    }

    @JsonIgnore
    public void setUseCn(String useCn) {
        this.useCN = useCn;
    }

    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    @JsonIgnore
    public boolean is2SameBank() {
        return this.sameBank == null ? false : this.sameBank;
    }

    @JsonIgnore
    public boolean is2Urgent() {
        return this.urgent == null ? false : this.urgent;
    }

    @JsonIgnore
    public boolean is2SameCity() {
        return this.sameCity == null ? false : this.sameCity;
    }

    @JsonIgnore
    public boolean is2Merge() {
        return this.merge == null ? false : this.merge;
    }

    @JsonIgnore
    public boolean is2Individual() {
        return this.individual == null ? false : this.individual;
    }

    /**
     * Records a bank response. The first message is stored as given. Each later message keeps only
     * the text before the first separator, the original payment response, and puts the new text
     * after one separator, so every sync replaces the previous sync message instead of piling up.
     * Example: start empty, set A gives A; set B gives A__KDSPLITOR__B; set C gives
     * A__KDSPLITOR__C.
     */
    public void setBankMsg(String newBankMsg) {
        if (isEmpty(this.bankMsg)) {
            this.bankMsg = newBankMsg;
        } else {
            // Leaves bankMsg untouched when the new text already occurs anywhere in it, including
            // inside the first response; in the example above, setting A or C again changes
            // nothing. The argument is read here, so it must be non-null once bankMsg holds text.
            if (this.bankMsg.contains(newBankMsg)) {
                return;
            }
            //去掉原来查询的数据
            int index = this.bankMsg.indexOf(BANK_MSG_SPLITOR);
            // With no separator yet, the whole current text counts as the first response;
            // otherwise only the text before the first separator is kept and any older sync
            // message is dropped.
            String payBankMsg;
            if (index > -1) {
                payBankMsg = this.bankMsg.substring(0, index);
            } else {
                payBankMsg = this.bankMsg;
            }
            this.bankMsg = payBankMsg + BANK_MSG_SPLITOR + newBankMsg;
            //最大长度做一个保护，当前bankMsg最多255
            if (this.bankMsg.length() >= 255) {
                // Keeps the first 255 characters; a result of exactly 255 is left as is. Example:
                // a 200-character first response plus the 13-character separator and a
                // 60-character sync message make 273 characters, of which only the first 42
                // characters of the sync message survive.
                this.bankMsg = this.bankMsg.substring(0, 255);
            }
        }
    }

    /**
     * Builds a readable summary of bankMsg by splitting at the first separator. A null or empty
     * bankMsg gives an empty string. The first part always fills the PaymentInfo_2 template, and
     * the PaymentInfo_3 template for the sync part is appended only when text follows the
     * separator. Example: A__KDSPLITOR__C yields the first template filled with A followed by the
     * second filled with C, while plain A, or A followed by a bare separator, yields only the
     * first.
     */
    public String bankMsgDetails() {
        if (isEmpty(this.bankMsg)) {
            return "";
        }
        int index = this.bankMsg.indexOf(BANK_MSG_SPLITOR);
        String payBankMsg;
        String queryPayBankMsg;
        if (index > -1) {
            payBankMsg = this.bankMsg.substring(0, index);
            // Skips the separator's full length so the sync message starts right after it.
            queryPayBankMsg = this.bankMsg.substring(index + BANK_MSG_SPLITOR.length());
        } else {
            payBankMsg = this.bankMsg;
            queryPayBankMsg = null;
        }
        // Both branches format the same first-response template; the templates are looked up
        // through ResManager.loadKDString under the keys PaymentInfo_2 and PaymentInfo_3, and each
        // template here has one %s placeholder for String.format.
        return isEmpty(queryPayBankMsg) ? String.format(ResManager.loadKDString("首次银行响应：%s", "PaymentInfo_2", "ebg-aqap-common", new Object[0]), payBankMsg)
                : String.format(ResManager.loadKDString("首次银行响应：%s", "PaymentInfo_2", "ebg-aqap-common", new Object[0]), payBankMsg)
                + String.format(ResManager.loadKDString("；同步付款状态时银行响应：%s", "PaymentInfo_3", "ebg-aqap-common", new Object[0]), queryPayBankMsg);
    }

    /**
     * Treats only null and the zero-length string as empty; whitespace-only text counts as
     * content.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEbgID() {
        return ebgID;
    }

    public void setEbgID(String ebgID) {
        this.ebgID = ebgID;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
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

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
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

    public String getQueryImplClassName() {
        return queryImplClassName;
    }

    public void setQueryImplClassName(String queryImplClassName) {
        this.queryImplClassName = queryImplClassName;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    /**
     * Stored as given; nothing in this class checks it against the number of details or against
     * totalAmount.
     */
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

    /**
     * Feeds both getBatchSeqID and the Jackson-ignored alias getBatchSeqId.
     */
    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    /**
     * Feeds both getDetailSeqID and the alias getDetailSeqId.
     */
    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getInsertBatchSeq() {
        return insertBatchSeq;
    }

    public void setInsertBatchSeq(String insertBatchSeq) {
        this.insertBatchSeq = insertBatchSeq;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public String getRequestSeq() {
        return requestSeq;
    }

    public void setRequestSeq(String requestSeq) {
        this.requestSeq = requestSeq;
    }

    public LocalDateTime getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(LocalDateTime requestTime) {
        this.requestTime = requestTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBatchSeq() {
        return updateBatchSeq;
    }

    public void setUpdateBatchSeq(String updateBatchSeq) {
        this.updateBatchSeq = updateBatchSeq;
    }

    public String getUpdateOperation() {
        return updateOperation;
    }

    public void setUpdateOperation(String updateOperation) {
        this.updateOperation = updateOperation;
    }

    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    /**
     * Kept with the caller's scale; BigDecimal.equals treats 1.0 and 1.00 as different, so compare
     * amounts with compareTo.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Returns the raw, possibly null Boolean; the same holds for the sameCity, urgent, individual
     * and merge getters. Use the is2 helpers where null should mean false.
     */
    public Boolean getSameBank() {
        return sameBank;
    }

    public void setSameBank(Boolean sameBank) {
        this.sameBank = sameBank;
    }

    public Boolean getSameCity() {
        return sameCity;
    }

    public void setSameCity(Boolean sameCity) {
        this.sameCity = sameCity;
    }

    public Boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public Boolean getIndividual() {
        return individual;
    }

    public void setIndividual(Boolean individual) {
        this.individual = individual;
    }

    /**
     * force has no null-safe helper, so this may return null.
     */
    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public Boolean getMerge() {
        return merge;
    }

    public void setMerge(Boolean merge) {
        this.merge = merge;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(LocalDateTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    /**
     * A single String despite the plural name; this class does not define how several addresses
     * would be separated. The same applies to mobiles.
     */
    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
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

    public String getAccCountry() {
        return accCountry;
    }

    public void setAccCountry(String accCountry) {
        this.accCountry = accCountry;
    }

    public String getAccProvince() {
        return accProvince;
    }

    public void setAccProvince(String accProvince) {
        this.accProvince = accProvince;
    }

    public String getAccCity() {
        return accCity;
    }

    public void setAccCity(String accCity) {
        this.accCity = accCity;
    }

    public String getThirdAccNo() {
        return thirdAccNo;
    }

    public void setThirdAccNo(String thirdAccNo) {
        this.thirdAccNo = thirdAccNo;
    }

    public String getThirdAccName() {
        return thirdAccName;
    }

    public void setThirdAccName(String thirdAccName) {
        this.thirdAccName = thirdAccName;
    }

    public String getThirdBankName() {
        return thirdBankName;
    }

    public void setThirdBankName(String thirdBankName) {
        this.thirdBankName = thirdBankName;
    }

    public String getThirdBankAddress() {
        return thirdBankAddress;
    }

    public void setThirdBankAddress(String thirdBankAddress) {
        this.thirdBankAddress = thirdBankAddress;
    }

    public String getThirdAreaCode() {
        return thirdAreaCode;
    }

    public void setThirdAreaCode(String thirdAreaCode) {
        this.thirdAreaCode = thirdAreaCode;
    }

    public String getThirdAccDept() {
        return thirdAccDept;
    }

    public void setThirdAccDept(String thirdAccDept) {
        this.thirdAccDept = thirdAccDept;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeBankAddress() {
        return incomeBankAddress;
    }

    public void setIncomeBankAddress(String incomeBankAddress) {
        this.incomeBankAddress = incomeBankAddress;
    }

    public String getIncomeAreaCode() {
        return incomeAreaCode;
    }

    public void setIncomeAreaCode(String incomeAreaCode) {
        this.incomeAreaCode = incomeAreaCode;
    }

    public String getIncomeAccDept() {
        return incomeAccDept;
    }

    public void setIncomeAccDept(String incomeAccDept) {
        this.incomeAccDept = incomeAccDept;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    public void setIncomeCnaps(String incomeCnaps) {
        this.incomeCnaps = incomeCnaps;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    public String getIncomeProvince() {
        return incomeProvince;
    }

    public void setIncomeProvince(String incomeProvince) {
        this.incomeProvince = incomeProvince;
    }

    public String getIncomeCity() {
        return incomeCity;
    }

    public void setIncomeCity(String incomeCity) {
        this.incomeCity = incomeCity;
    }

    /**
     * The numeric status, statusName and StatusMsg are set independently; nothing here keeps them
     * consistent with one another.
     */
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

    /**
     * Backed by the field StatusMsg, whose capitalised name differs from the property; the setter
     * assigns it without this. because the parameter name does not shadow it.
     */
    public String getStatusMsg() {
        return StatusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        StatusMsg = statusMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    /**
     * Returns the raw joined text, separator included; bankMsgDetails gives the formatted form.
     * The only writer, setBankMsg, merges rather than replaces.
     */
    public String getBankMsg() {
        return bankMsg;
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

    /**
     * Receipt status is tracked apart from the payment status, with its own message, bank status,
     * error and stack fields.
     */
    public Integer getBackStatus() {
        return backStatus;
    }

    public void setBackStatus(Integer backStatus) {
        this.backStatus = backStatus;
    }

    public String getBackStatusMsg() {
        return backStatusMsg;
    }

    public void setBackStatusMsg(String backStatusMsg) {
        this.backStatusMsg = backStatusMsg;
    }

    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    public String getBackBankMsg() {
        return backBankMsg;
    }

    public void setBackBankMsg(String backBankMsg) {
        this.backBankMsg = backBankMsg;
    }

    public String getBackErrorMsg() {
        return backErrorMsg;
    }

    public void setBackErrorMsg(String backErrorMsg) {
        // Caps the message at 80 characters plus an ellipsis, so at most 83 characters are stored.
        // Example: 100 characters become the first 80 followed by ..., while exactly 80 stay
        // unchanged. The argument must be non-null, since its length is read first.
        int length = backErrorMsg.length();
        if (length > 80) {
            backErrorMsg = backErrorMsg.substring(0, 80) + "...";
        }
        this.backErrorMsg = backErrorMsg;
    }

    public String getBackErrorStack() {
        return backErrorStack;
    }

    public void setBackErrorStack(String backErrorStack) {
        this.backErrorStack = backErrorStack;
    }

    public LocalDateTime getPackageTime() {
        return packageTime;
    }

    public void setPackageTime(LocalDateTime packageTime) {
        this.packageTime = packageTime;
    }

    /**
     * Also changes getBankBatchSeqId and getPackageId, which read the same field.
     */
    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    /**
     * Also changes the Jackson-ignored alias getBankDetailSeqId.
     */
    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    public LocalDateTime getLastSubmitTime() {
        return lastSubmitTime;
    }

    public void setLastSubmitTime(LocalDateTime lastSubmitTime) {
        this.lastSubmitTime = lastSubmitTime;
    }

    public String getLastSubmitRequestReq() {
        return lastSubmitRequestReq;
    }

    public void setLastSubmitRequestReq(String lastSubmitRequestReq) {
        this.lastSubmitRequestReq = lastSubmitRequestReq;
    }

    public Integer getSubmitCount() {
        return submitCount;
    }

    /**
     * submitCount has no increment helper; callers store the new total themselves, unlike
     * syncCount.
     */
    public void setSubmitCount(Integer submitCount) {
        this.submitCount = submitCount;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    /**
     * Not updated by addSyncCount; callers set the sync time and the count separately.
     */
    public LocalDateTime getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(LocalDateTime lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getLastSyncRequestReq() {
        return lastSyncRequestReq;
    }

    public void setLastSyncRequestReq(String lastSyncRequestReq) {
        this.lastSyncRequestReq = lastSyncRequestReq;
    }

    public Integer getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }

    /**
     * A null count becomes 0 instead of being incremented; any other value rises by one. Example:
     * successive calls starting from null give 0, then 1, then 2. The ++ on the boxed Integer
     * unboxes, adds and stores a new Integer.
     */
    public void addSyncCount() {
        if (this.syncCount == null) {
            this.syncCount = 0;
        } else {
            this.syncCount++;
        }
    }

    /**
     * A LocalDate, so only the day of completion is kept, with no time of day.
     */
    public LocalDate getPayFinishDate() {
        return payFinishDate;
    }

    public void setPayFinishDate(LocalDate payFinishDate) {
        this.payFinishDate = payFinishDate;
    }

    public Boolean getToGiveUp() {
        return toGiveUp;
    }

    public void setToGiveUp(Boolean toGiveUp) {
        this.toGiveUp = toGiveUp;
    }

    public String getPayerFeeType() {
        return payerFeeType;
    }

    public void setPayerFeeType(String payerFeeType) {
        this.payerFeeType = payerFeeType;
    }

    public String getPayerFeeAccNo() {
        return payerFeeAccNo;
    }

    public void setPayerFeeAccNo(String payerFeeAccNo) {
        this.payerFeeAccNo = payerFeeAccNo;
    }

    public String getPayerFeeCurrency() {
        return payerFeeCurrency;
    }

    public void setPayerFeeCurrency(String payerFeeCurrency) {
        this.payerFeeCurrency = payerFeeCurrency;
    }

    /**
     * Kept as text rather than a number; any parsing is left to whoever reads it.
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Set independently; this class does not compute it from amount and exchangeRate.
     */
    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getPayeeBankCode() {
        return payeeBankCode;
    }

    public void setPayeeBankCode(String payeeBankCode) {
        this.payeeBankCode = payeeBankCode;
    }

    public String getTransactionRemarks() {
        return transactionRemarks;
    }

    public void setTransactionRemarks(String transactionRemarks) {
        this.transactionRemarks = transactionRemarks;
    }

    public String getProxyAccNo() {
        return proxyAccNo;
    }

    public void setProxyAccNo(String proxyAccNo) {
        this.proxyAccNo = proxyAccNo;
    }

    public String getProxyAccName() {
        return proxyAccName;
    }

    public void setProxyAccName(String proxyAccName) {
        this.proxyAccName = proxyAccName;
    }

    public String getProxyBankCountry() {
        return proxyBankCountry;
    }

    public void setProxyBankCountry(String proxyBankCountry) {
        this.proxyBankCountry = proxyBankCountry;
    }

    public String getProxyBankArea() {
        return proxyBankArea;
    }

    public void setProxyBankArea(String proxyBankArea) {
        this.proxyBankArea = proxyBankArea;
    }

    public String getProxyBankSwiftCode() {
        return proxyBankSwiftCode;
    }

    public void setProxyBankSwiftCode(String proxyBankSwiftCode) {
        this.proxyBankSwiftCode = proxyBankSwiftCode;
    }

    public String getProxyBankName() {
        return proxyBankName;
    }

    public void setProxyBankName(String proxyBankName) {
        this.proxyBankName = proxyBankName;
    }

    public String getProxyBankAddress() {
        return proxyBankAddress;
    }

    public void setProxyBankAddress(String proxyBankAddress) {
        this.proxyBankAddress = proxyBankAddress;
    }

    public String getProxyFeeType() {
        return proxyFeeType;
    }

    public void setProxyFeeType(String proxyFeeType) {
        this.proxyFeeType = proxyFeeType;
    }

    public String getProxyFeeCurrency() {
        return proxyFeeCurrency;
    }

    public void setProxyFeeCurrency(String proxyFeeCurrency) {
        this.proxyFeeCurrency = proxyFeeCurrency;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getExContract() {
        return exContract;
    }

    public void setExContract(String exContract) {
        this.exContract = exContract;
    }

    public String getBochkMessageBank() {
        return bochkMessageBank;
    }

    public void setBochkMessageBank(String bochkMessageBank) {
        this.bochkMessageBank = bochkMessageBank;
    }

    public String getBbcCodeWords() {
        return bbcCodeWords;
    }

    public void setBbcCodeWords(String bbcCodeWords) {
        this.bbcCodeWords = bbcCodeWords;
    }

    public String getBankRefID() {
        return bankRefID;
    }

    public void setBankRefID(String bankRefID) {
        this.bankRefID = bankRefID;
    }

    public Boolean getToGround() {
        return toGround;
    }

    public void setToGround(Boolean toGround) {
        this.toGround = toGround;
    }

    public String getIsoCurrencyCode() {
        return isoCurrencyCode;
    }

    public void setIsoCurrencyCode(String isoCurrencyCode) {
        this.isoCurrencyCode = isoCurrencyCode;
    }

    public String getIsoCurrencyName() {
        return isoCurrencyName;
    }

    public void setIsoCurrencyName(String isoCurrencyName) {
        this.isoCurrencyName = isoCurrencyName;
    }

    public String getClearingCode() {
        return clearingCode;
    }

    public void setClearingCode(String clearingCode) {
        this.clearingCode = clearingCode;
    }

    public String getClearingBranchCode() {
        return clearingBranchCode;
    }

    public void setClearingBranchCode(String clearingBranchCode) {
        this.clearingBranchCode = clearingBranchCode;
    }

    public String getClearingBranchSubCode() {
        return clearingBranchSubCode;
    }

    public void setClearingBranchSubCode(String clearingBranchSubCode) {
        this.clearingBranchSubCode = clearingBranchSubCode;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public String getChequeType() {
        return chequeType;
    }

    public void setChequeType(String chequeType) {
        this.chequeType = chequeType;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public String getTransUp() {
        return transUp;
    }

    public void setTransUp(String transUp) {
        this.transUp = transUp;
    }

    public String getLinkpayType() {
        return linkpayType;
    }

    public void setLinkpayType(String linkpayType) {
        this.linkpayType = linkpayType;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public String getLinkpayDetailSeqId() {
        return linkpayDetailSeqId;
    }

    public void setLinkpayDetailSeqId(String linkpayDetailSeqId) {
        this.linkpayDetailSeqId = linkpayDetailSeqId;
    }

    /**
     * Static so callers can split getBankMsg without an instance, using the same separator that
     * bankMsgDetails splits on.
     */
    public static String getBankMsgSplitor() {
        return BANK_MSG_SPLITOR;
    }

    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }

    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) {
        this.incomeBankLocalClearingCode = incomeBankLocalClearingCode;
    }

    /**
     * Reads the sys entry idempotency and parses it with Boolean.parseBoolean, so only a
     * case-insensitive true gives true; a null entry or any other text gives false. The field is
     * just refreshed as a cache.
     */
    public boolean isIdempotency() {
        this.idempotency = Boolean.parseBoolean(getSys("idempotency"));
        return idempotency;
    }

    /**
     * Stores the flag in the field and as the text true or false under the sys key, which is the
     * form isIdempotency parses back.
     */
    public void setIdempotency(boolean idempotency) {
        this.idempotency = idempotency;
        //同时设置sys的map
        setSys("idempotency", String.valueOf(idempotency));
    }

    /**
     * Stored under the biz key kdFlagID, not in sys, and getKdFlagID reads it back from there.
     */
    public void setKdFlagID(String kdSeqID) {
        this.kdFlagID = kdSeqID;
        setBiz("kdFlagID", kdSeqID);
    }

    public String getKdFlagID() {
        this.kdFlagID = getBiz("kdFlagID");
        return kdFlagID;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Beneficiary country code, FPS id and email follow one pattern under sys keys named after the
     * properties: the setter writes field and entry, the getter reloads the field from the entry.
     */
    public String getBeneCountryCode() {
        this.beneCountryCode = getSys("beneCountryCode");
        return beneCountryCode;
    }

    public void setBeneCountryCode(String beneCountryCode) {
        this.beneCountryCode = beneCountryCode;
        setSys("beneCountryCode", this.beneCountryCode);
    }

    public String getBeneFPSId() {
        this.beneFPSId = getSys("beneFPSId");
        return beneFPSId;
    }

    public void setBeneFPSId(String beneFPSId) {
        this.beneFPSId = beneFPSId;
        setSys("beneFPSId", this.beneFPSId);
    }

    public String getBeneEmail() {
        this.beneEmail = getSys("beneEmail");
        return beneEmail;
    }

    public void setBeneEmail(String beneEmail) {
        this.beneEmail = beneEmail;
        setSys("beneEmail", this.beneEmail);
    }

    /**
     * Parsed like isIdempotency: a null entry or any text other than true gives false.
     */
    public boolean isNotify() {
        this.isNotify = Boolean.parseBoolean(getSys("isNotify"));
        return isNotify;
    }

    /**
     * Writes the field first and then stores its text form, true or false, under the sys key
     * isNotify.
     */
    public void setNotify(boolean notify) {
        isNotify = notify;
        setSys("isNotify", String.valueOf(isNotify));
    }

    /**
     * Creator, auditor, applicant name and applicant phone are all sys-backed in the same way, so
     * each getter returns the current entry rather than the last field value.
     */
    public String getPaybillCreator() {
        this.paybillCreator = getSys("paybillCreator");
        return paybillCreator;
    }

    public void setPaybillCreator(String paybillCreator) {
        this.paybillCreator = paybillCreator;
        setSys("paybillCreator", this.paybillCreator);
    }

    public String getPaybillAuditor() {
        this.paybillAuditor = getSys("paybillAuditor");
        return paybillAuditor;
    }

    public void setPaybillAuditor(String paybillAuditor) {
        this.paybillAuditor = paybillAuditor;
        setSys("paybillAuditor", this.paybillAuditor);
    }

    public String getApplyName() {
        this.applyName = getSys("applyName");
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
        setSys("applyName", this.applyName);
    }

    public String getApplyPhone() {
        this.applyPhone = getSys("applyPhone");
        return applyPhone;
    }

    public void setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
        setSys("applyPhone", this.applyPhone);
    }

    // 是否幂等
    private boolean idempotency;

    /**
     * Cache of the biz entry kdFlagID, refreshed by getKdFlagID.
     */
    private String kdFlagID;

    // 收款人国家代码
    private String beneCountryCode;

    // 收款人FPS ID
    private String beneFPSId;

    // 收款人电子邮箱
    private String beneEmail;

    // 是否通知
    private boolean isNotify;

    // 付款单创建人、审核人及申请人信息
    private String paybillCreator;
    /**
     * Like paybillCreator, these mirror sys entries; read them through their getters, which reload
     * from the entry.
     */
    private String paybillAuditor;
    private String applyName;
    private String applyPhone;

}
