/*
 * Holds one payment record as a plain mutable bean: private fields, each read and written only
 * through its own getter and setter. Every setter stores the given reference with no check,
 * conversion or copy, and every getter returns it unchanged. The fields fall into groups:
 * identifiers and batch sequence numbers, insert and update tracking, the payment itself with
 * payer, third-party, payee and intermediary-bank details, submit and query status with counters
 * and timestamps, fee, currency and rate data, and finally the archive time. No accessor touches
 * any field but its own, so calls can come in any order and any field may stay null. The static
 * factory fills every field declared here with placeholder values, but only when the shared
 * context reports a unit-test run.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.ebg.egf.common.context.EBContext;

/**
 * All state here is in boxed or reference types, so a fresh instance has every field of this class
 * set to null. Code that unboxes an Integer or Boolean getter, such as an if on getUrgent() or
 * arithmetic on getStatus(), throws NullPointerException until the matching setter has run with a
 * non-null value.
 */
public class PaymentInfoArchive extends ExtentableModel {

    /**
     * Record identifier. Nothing in this class generates it or checks that it is unique, so
     * whoever builds the instance must set it; getUnitTestInstance sets it to an empty string.
     */
    private String id;

    /**
     * Stored and returned independently of id; nothing in this class keeps the two in step or
     * derives one from the other.
     */
    private String ebgID;

    /**
     * 版本号
     */
    private Integer version;

    /**
     * 业务系统ID
     */
    private String customID;

    /**
     * 银行版本编码
     */
    private String bankVersionID;

    /**
     * 银行登录信息ID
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
     * 支付被扫描由客户业务的扩展类实现
     */
    private String implClassName;

    /**
     * 支付查询的扩展实现类名
     */
    private String queryImplClassName;

    /**
     * 打包粒度KEY
     */
    private String packageKey;

    /**
     * 总数量
     */
    private Integer totalCount;

    /**
     * 总金额
     */
    private BigDecimal totalAmount;

    /**
     * op的batchSeqID
     */
    private String batchSeqID;

    /**
     * opdetailSeqId
     */
    private String detailSeqID;

    /**
     * op提交的detailId
     */
    private String detailBizNo;

    /**
     * 插入该条记录时的批次号
     */
    private String insertBatchSeq;

    /**
     * 插入时间
     */
    private LocalDateTime insertTime;

    /**
     * op提交的报文id
     */
    private String requestSeq;

    /**
     * op提交的报文时间
     */
    private LocalDateTime requestTime;

    /**
     * 更新时间
     */
    private LocalDateTime updateTime;

    /**
     * 更新时所属批次
     */
    private String updateBatchSeq;

    /**
     * 更新操作
     */
    private String updateOperation;

    /**
     * 校验字段
     */
    private String verifyField;

    // -----------基础的字段-----------
    /**
     * 交易金额
     */
    private BigDecimal amount;

    /**
     * 金额币种
     */
    private String currency;

    /**
     * 用途
     */
    private String useCode;

    /**
     * 中文用途
     */
    private String useCN;

    /**
     * 说明
     */
    private String explanation;

    /**
     * 同行
     */
    private Boolean sameBank;

    /**
     * 同城
     */
    private Boolean sameCity;

    /**
     * 加急标志
     */
    private Boolean urgent;

    /**
     * Flag with no note of its own. Like the neighbouring flags it has three states: true, false,
     * and null when never set.
     */
    private Boolean individual;

    /**
     * 强制转账
     */
    private Boolean force;

    /**
     * 合并付款数据
     */
    private Boolean merge;

    /**
     * 费用承担方式
     */
    private String feeType;

    /**
     * 明确指定的付款时间
     */
    private LocalDateTime bookingTime;

    /**
     * 收款人Email地址
     */
    private String emails;

    /**
     * 收款人手机号
     */
    private String mobiles;

    /**
     * 付款帐号
     */
    private String accNo;

    /**
     * 付款帐号户名
     */
    private String accName;

    /**
     * 付款方银行名称
     */
    private String bankName;

    /**
     * Sits in the payer group between the payer bank name and the payer bank address code. It is
     * stored exactly as given, with no trimming or length check.
     */
    private String bankAddress;

    /**
     * 付款方银行地址代码
     */
    private String areaCode;

    /**
     * 付款方银行部门代码
     */
    private String accDept;

    /**
     * 付款方国家代码
     */
    private String accCountry;

    /**
     * Payer-side province, the counterpart of incomeProvince on the payee side. It is a free
     * string with no code validation.
     */
    private String accProvince;

    /**
     * Payer-side city, the counterpart of incomeCity. Province and city are set separately, and
     * nothing checks that they agree.
     */
    private String accCity;

    /**
     * Third-party account number, paired with thirdAccName below. Nothing requires the third-party
     * group to be either all set or all empty.
     */
    private String thirdAccNo;

    /**
     * 第三方真实姓名
     */
    private String thirdAccName;

    /**
     * 第三方银行名称
     */
    private String thirdBankName;

    /**
     * 第三方银行地址
     */
    private String thirdBankAddress;

    /**
     * 第三方银行地址代码
     */
    private String thirdAreaCode;

    /**
     * 第三方银行部门代码
     */
    private String thirdAccDept;

    /**
     * 收款方银行帐号
     */
    private String incomeAccNo;

    /**
     * 收款方帐号户名
     */
    private String incomeAccName;

    /**
     * 收款方银行名称
     */
    private String incomeBankName;

    /**
     * 收款方银行地址
     */
    private String incomeBankAddress;

    /**
     * 收款方银行地址代码
     */
    private String incomeAreaCode;

    /**
     * 收款方银行部门代码
     */
    private String incomeAccDept;

    /**
     * Swift code
     */
    private String incomeSwiftCode;

    /**
     * 大小额行号
     */
    private String incomeCnaps;

    /**
     * 收款方国家代码
     */
    private String incomeCountry;

    /**
     * 收款方帐号省
     */
    private String incomeProvince;

    /**
     * 收款方帐号市
     */
    private String incomeCity;

    /**
     * 凭证状态
     */
    private Integer status;

    /**
     * 凭证状态对应的名称
     */
    private String statusName;

    /**
     * 本凭证状态的备注
     */
    private String StatusMsg;

    /**
     * 业务处理提交到银行的状态
     */
    private String bankStatus;

    /**
     * 业务处理提交到银行的结果信息（包括成功和失败的提示）
     */
    private String bankMsg;

    /**
     * 业务异常信息
     */
    private String errorMsg;

    /**
     * 业务异常堆栈信息
     */
    private String errorStack;

    /**
     * 业务回单处理状态
     */
    private Integer backStatus;

    /**
     * 业务回单处理的备注
     */
    private String backStatusMsg;

    /**
     * 业务回单处理提交到银行的状态
     */
    private String backBankStatus;

    /**
     * 业务回单处理提交到银行的结果信息（包括成功和失败的提示）
     */
    private String backBankMsg;

    /**
     * 业务回单的处理异常信息
     */
    private String backErrorMsg;

    /**
     * 业务回单的处理异常堆栈信息
     */
    private String backErrorStack;

    /**
     * 打包时间
     */
    private LocalDateTime packageTime;

    /**
     * 银行的batchSeqID
     */
    private String bankBatchSeqID;

    /**
     * 银行的detailSeqID
     */
    private String bankDetailSeqID;

    /**
     * 上次提交处理返回的bankSerialNo
     */
    private String bankSerialNo;

    /**
     * 上次提交的时间
     */
    private LocalDateTime lastSubmitTime;

    /**
     * 上次提交的报文id
     */
    private String lastSubmitRequestReq;

    /**
     * 提交次数
     */
    private Integer submitCount;

    /**
     * 最新成功发送时间
     */
    private LocalDateTime submitSuccessTime;

    /**
     * 上次查询请求时间
     */
    private LocalDateTime lastSyncTime;

    /**
     * 上次查询提交的报文id
     */
    private String lastSyncRequestReq;

    /**
     * 查询次数
     */
    private Integer syncCount;

    /**
     * 交易结束日期
     */
    private LocalDate payFinishDate;

    /**
     * 放弃不再查询
     */
    private Boolean toGiveUp;

    /**
     * 付款方收费方式
     */
    private String payerFeeType;

    /**
     * 付款方收费账号
     */
    private String payerFeeAccNo;

    /**
     * 付款收费账号币别
     */
    private String payerFeeCurrency;

    /**
     * 汇率
     */
    private String exchangeRate;

    /**
     * 实际结汇金额
     */
    private BigDecimal actualAmount;

    /**
     * 收款人开户行行号
     */
    private String payeeBankCode;

    /**
     * 交易附言（交易备注信息）
     */
    private String transactionRemarks;

    /**
     * 中间行账户
     */
    private String proxyAccNo;

    /**
     * 中间行账号户名
     */
    private String proxyAccName;

    /**
     * 中间行国家
     */
    private String proxyBankCountry;

    /**
     * 中间行所在地址
     */
    private String proxyBankArea;

    /**
     * 中间行swiftcode
     */
    private String proxyBankSwiftCode;

    /**
     * 中间行名称
     */
    private String proxyBankName;

    /**
     * 中间行地址
     */
    private String proxyBankAddress;

    /**
     * 中间行收费
     */
    private String proxyFeeType;

    /**
     * 中间行收费币别
     */
    private String proxyFeeCurrency;

    /**
     * 支付货币
     */
    private String payCurrency;

    /**
     * 外汇合同号
     */
    private String exContract;

    /**
     * 中行留言行
     */
    private String bochkMessageBank;

    /**
     * 编码词语
     */
    private String bbcCodeWords;

    /**
     * 流水号 bankRefID
     */
    private String bankRefID;

    /**
     * Flag with no note in this class. It is null on a fresh instance, and getUnitTestInstance
     * sets it to true.
     */
    private Boolean toGround;

    /**
     * 交易币种（ISO币别）
     */
    private String isoCurrencyCode;

    /**
     * 交易币种名称（ISO币别）
     */
    private String isoCurrencyName;

    /**
     * paymentInfo转archive的时间
     */
    private LocalDateTime archiveTime;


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

    /**
     * Returns the boxed version number, null until set. Comparing two such Integers with ==
     * compares references, while equals or intValue compares values; for example two separately
     * boxed 1000s can differ under ==.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * The business-system id is kept as an opaque string. This class does not relate it to
     * detailBizNo or any other identifier.
     */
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

    /**
     * The bank login id is a plain string reference. Nothing here looks it up or checks that it
     * matches bankVersionID.
     */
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

    /**
     * Holds a class name as text only. Nothing in this class loads, instantiates or checks that
     * the class exists, so an empty or wrong name is accepted and only shows up in whatever code
     * later resolves it.
     */
    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    /**
     * Kept separately from implClassName. Setting one leaves the other unchanged, so both must be
     * set when both are needed.
     */
    public String getQueryImplClassName() {
        return queryImplClassName;
    }

    public void setQueryImplClassName(String queryImplClassName) {
        this.queryImplClassName = queryImplClassName;
    }

    /**
     * The packaging key is stored as given. Grouping records by it is left to callers, and nothing
     * here derives it from bizType or the account fields.
     */
    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    /**
     * Not derived from anything. Setting totalCount does not change totalAmount, and neither is
     * recomputed from the records they describe.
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

    /**
     * BigDecimal equality depends on scale: 0.0 and 0.00 differ under equals but compare as 0
     * under compareTo. Amount comparisons on this value therefore need compareTo.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * The batch and detail sequence ids on this side are distinct fields from bankBatchSeqID and
     * bankDetailSeqID further down. Setting one pair leaves the other pair untouched.
     */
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

    /**
     * LocalDateTime carries no zone or offset, so the instant a stored time means depends on the
     * zone of whatever code set it. Comparing insertTime with updateTime is only meaningful if
     * both came from the same zone.
     */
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

    /**
     * The update time, update batch and update operation are not set automatically by any setter.
     * Each must be set explicitly when the record changes, and they can drift apart if only some
     * are written.
     */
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

    /**
     * The verification field is an opaque string. Nothing here computes it from other fields or
     * checks it, so it reflects whatever value was last set.
     */
    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    /**
     * Returns the stored object itself. BigDecimal is immutable, so sharing it does not let a
     * caller alter the amount held here.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Accepts null, zero and negative amounts alike; no range or scale is enforced.
     */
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

    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Returns the boxed flag; null means never set rather than false.
     * Boolean.TRUE.equals(getSameBank()) treats null as false without risking
     * NullPointerException.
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

    /**
     * Booking time is a zone-less LocalDateTime like the other timestamps. This class does not
     * check that it lies in the future or after insertTime.
     */
    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(LocalDateTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    /**
     * Several addresses may be stored in this single string. Splitting on any separator is left to
     * callers, and an empty string is kept as empty, not null.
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

    /**
     * The payer account number is kept as text, so leading zeros survive. No format or checksum
     * check happens here.
     */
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

    /**
     * The payee account number is kept as text in the same way as accNo. Nothing checks that it
     * differs from the payer account.
     */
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

    /**
     * The payee SWIFT code is stored as given, with no length or format check.
     */
    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    /**
     * Stored as given. Nothing here derives it from incomeBankName or payeeBankCode, or checks
     * that it matches them.
     */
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
     * The numeric status is independent of statusName and bankStatus. Setting one leaves the
     * others unchanged, so a caller that changes the status must update the name as well.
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
     * The backing field is declared StatusMsg with a capital S, while the accessors use statusMsg.
     * Tools that go through getters and setters see the property statusMsg, whereas reflection on
     * declared fields sees the name StatusMsg.
     */
    public String getStatusMsg() {
        return StatusMsg;
    }

    /**
     * Assigns without this. because the parameter statusMsg and the field StatusMsg differ in
     * case, so the two names do not clash.
     */
    public void setStatusMsg(String statusMsg) {
        StatusMsg = statusMsg;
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

    /**
     * The error stack is kept as one string, which may be long. No truncation happens here.
     */
    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    /**
     * The status of the receipt-handling path is a separate number from status. Each path keeps
     * its own status, message, bank status, bank message, error message and error stack, and
     * setting one path never touches the other.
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
        this.backErrorMsg = backErrorMsg;
    }

    /**
     * The receipt-handling error stack is stored in full, like errorStack, with no truncation.
     */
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

    /**
     * Holds only the serial number from the latest submission. Setting it replaces the previous
     * value, so no history of earlier serial numbers is kept here.
     */
    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    /**
     * The last submit time is not tied to submitCount or submitSuccessTime. Recording a submission
     * takes separate calls to each setter.
     */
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

    /**
     * Null on a fresh instance, so a caller incrementing it must treat null as zero. For example,
     * getSubmitCount() + 1 on an unset record throws NullPointerException during unboxing, while
     * setting 0 first and then adding 1 yields 1.
     */
    public Integer getSubmitCount() {
        return submitCount;
    }

    /**
     * Accepts any value, including null or a negative number. No limit on retries is enforced
     * here.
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
     * The last query time is set independently of syncCount and lastSyncRequestReq; updating one
     * does not update the others.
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

    /**
     * Same null rule as submitCount: unboxing a never-set syncCount throws NullPointerException,
     * so a caller counting queries must start from an explicit 0.
     */
    public Integer getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }

    /**
     * Holds a date without a time, unlike the other timestamps here, which are LocalDateTime.
     * Comparing it with them needs toLocalDate() on the other side.
     */
    public LocalDate getPayFinishDate() {
        return payFinishDate;
    }

    public void setPayFinishDate(LocalDate payFinishDate) {
        this.payFinishDate = payFinishDate;
    }

    /**
     * The give-up flag is a Boolean and so has three states. Code that tests it with an if must
     * guard against null first.
     */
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
     * The rate is held as text, not as a number. Parsing, rounding, and handling of empty or
     * malformed text all fall to the caller, for example via new BigDecimal(getExchangeRate()),
     * which throws NumberFormatException on an empty string.
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * The actual converted amount is independent of amount and exchangeRate. Nothing checks that
     * amount times rate equals it.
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

    /**
     * The intermediary-bank group, from proxyAccNo through proxyFeeCurrency, is a set of
     * independent strings. Each must be set on its own, and nothing requires them to be filled
     * together.
     */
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

    /**
     * Stored separately from currency, isoCurrencyCode and payerFeeCurrency. This class does not
     * keep any of these four currency fields consistent with each other.
     */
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

    /**
     * Kept apart from isoCurrencyName. Setting the code does not look up or change the name.
     */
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

    /**
     * The archive time is never set automatically. It stays null until setArchiveTime is called,
     * and getUnitTestInstance fills it with the current clock.
     */
    public LocalDateTime getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(LocalDateTime archiveTime) {
        this.archiveTime = archiveTime;
    }

    /**
     * Always creates a new instance. When EBContext.getContext().isUnitTest() is true, it fills
     * every field declared in this class by calling each setter followed by its getter; inherited
     * fields are left as they are.
     */
    public static PaymentInfoArchive getUnitTestInstance(){
        PaymentInfoArchive instance = new PaymentInfoArchive();
        // When isUnitTest returns false, the method skips the whole block and returns a bare
        // instance whose fields in this class are all still null.
        if (EBContext.getContext().isUnitTest()) {
            // Each pair below stores a placeholder and then calls the getter, discarding its
            // result. Strings get empty text, counts and statuses get 1, flags get true, and times
            // get the current clock.
            instance.setId("");
            instance.getId();
            instance.setEbgID("");
            instance.getEbgID();
            instance.setVersion(1);
            instance.getVersion();
            instance.setCustomID("");
            instance.getCustomID();
            instance.setBankVersionID("");
            instance.getBankVersionID();
            instance.setBankLoginID("");
            instance.getBankLoginID();
            instance.setBizType("");
            instance.getBizType();
            instance.setSubBizType("");
            instance.getSubBizType();
            instance.setImplClassName("");
            instance.getImplClassName();
            instance.setQueryImplClassName("");
            instance.getQueryImplClassName();
            instance.setPackageKey("");
            instance.getPackageKey();
            instance.setTotalCount(1);
            instance.getTotalCount();
            // BigDecimal.valueOf(0.00) goes through Double.toString and so yields 0.0 with scale
            // 1, not 0.00. It equals zero under compareTo but not under equals against a scale-2
            // zero.
            instance.setTotalAmount(BigDecimal.valueOf(0.00));
            instance.getTotalAmount();
            instance.setBatchSeqID("");
            instance.getBatchSeqID();
            instance.setDetailSeqID("");
            instance.getDetailSeqID();
            instance.setDetailBizNo("");
            instance.getDetailBizNo();
            instance.setInsertBatchSeq("");
            instance.getInsertBatchSeq();
            // Each LocalDateTime.now() call reads the clock again, so insertTime, requestTime,
            // updateTime and the later times may differ by a few nanoseconds and should not be
            // assumed equal.
            instance.setInsertTime(LocalDateTime.now());
            instance.getInsertTime();
            instance.setRequestSeq("");
            instance.getRequestSeq();
            instance.setRequestTime(LocalDateTime.now());
            instance.getRequestTime();
            instance.setUpdateTime(LocalDateTime.now());
            instance.getUpdateTime();
            instance.setUpdateBatchSeq("");
            instance.getUpdateBatchSeq();
            instance.setUpdateOperation("");
            instance.getUpdateOperation();
            instance.setVerifyField("");
            instance.getVerifyField();
            instance.setAmount(BigDecimal.valueOf(0.00));
            instance.getAmount();
            instance.setCurrency("");
            instance.getCurrency();
            instance.setUseCode("");
            instance.getUseCode();
            instance.setUseCN("");
            instance.getUseCN();
            instance.setExplanation("");
            instance.getExplanation();
            instance.setSameBank(true);
            instance.getSameBank();
            instance.setSameCity(true);
            instance.getSameCity();
            instance.setUrgent(true);
            instance.getUrgent();
            instance.setIndividual(true);
            instance.getIndividual();
            instance.setForce(true);
            instance.getForce();
            instance.setMerge(true);
            instance.getMerge();
            instance.setFeeType("");
            instance.getFeeType();
            // The booking time is set to the current clock, so it is not in the future relative to
            // the other times set in this method.
            instance.setBookingTime(LocalDateTime.now());
            instance.getBookingTime();
            instance.setEmails("");
            instance.getEmails();
            instance.setMobiles("");
            instance.getMobiles();
            instance.setAccNo("");
            instance.getAccNo();
            instance.setAccName("");
            instance.getAccName();
            instance.setBankName("");
            instance.getBankName();
            instance.setBankAddress("");
            instance.getBankAddress();
            instance.setAreaCode("");
            instance.getAreaCode();
            instance.setAccDept("");
            instance.getAccDept();
            instance.setAccCountry("");
            instance.getAccCountry();
            instance.setAccProvince("");
            instance.getAccProvince();
            instance.setAccCity("");
            instance.getAccCity();
            instance.setThirdAccNo("");
            instance.getThirdAccNo();
            instance.setThirdAccName("");
            instance.getThirdAccName();
            instance.setThirdBankName("");
            instance.getThirdBankName();
            instance.setThirdBankAddress("");
            instance.getThirdBankAddress();
            instance.setThirdAreaCode("");
            instance.getThirdAreaCode();
            instance.setThirdAccDept("");
            instance.getThirdAccDept();
            instance.setIncomeAccNo("");
            instance.getIncomeAccNo();
            instance.setIncomeAccName("");
            instance.getIncomeAccName();
            instance.setIncomeBankName("");
            instance.getIncomeBankName();
            instance.setIncomeBankAddress("");
            instance.getIncomeBankAddress();
            instance.setIncomeAreaCode("");
            instance.getIncomeAreaCode();
            instance.setIncomeAccDept("");
            instance.getIncomeAccDept();
            instance.setIncomeSwiftCode("");
            instance.getIncomeSwiftCode();
            instance.setIncomeCnaps("");
            instance.getIncomeCnaps();
            instance.setIncomeCountry("");
            instance.getIncomeCountry();
            instance.setIncomeProvince("");
            instance.getIncomeProvince();
            instance.setIncomeCity("");
            instance.getIncomeCity();
            instance.setStatus(1);
            instance.getStatus();
            instance.setStatusName("");
            instance.getStatusName();
            // This goes through setStatusMsg, so the placeholder lands in the capitalised field
            // StatusMsg.
            instance.setStatusMsg("");
            instance.getStatusMsg();
            instance.setBankStatus("");
            instance.getBankStatus();
            instance.setBankMsg("");
            instance.getBankMsg();
            instance.setErrorMsg("");
            instance.getErrorMsg();
            instance.setErrorStack("");
            instance.getErrorStack();
            instance.setBackStatus(1);
            instance.getBackStatus();
            instance.setBackStatusMsg("");
            instance.getBackStatusMsg();
            instance.setBackBankStatus("");
            instance.getBackBankStatus();
            instance.setBackBankMsg("");
            instance.getBackBankMsg();
            instance.setBackErrorMsg("");
            instance.getBackErrorMsg();
            instance.setBackErrorStack("");
            instance.getBackErrorStack();
            instance.setPackageTime(LocalDateTime.now());
            instance.getPackageTime();
            instance.setBankBatchSeqID("");
            instance.getBankBatchSeqID();
            instance.setBankDetailSeqID("");
            instance.getBankDetailSeqID();
            instance.setBankSerialNo("");
            instance.getBankSerialNo();
            instance.setLastSubmitTime(LocalDateTime.now());
            instance.getLastSubmitTime();
            instance.setLastSubmitRequestReq("");
            instance.getLastSubmitRequestReq();
            // The counter fields get 1, so increment logic tested against this instance never hits
            // the null-unboxing case that a fresh record would.
            instance.setSubmitCount(1);
            instance.getSubmitCount();
            instance.setSubmitSuccessTime(LocalDateTime.now());
            instance.getSubmitSuccessTime();
            instance.setLastSyncTime(LocalDateTime.now());
            instance.getLastSyncTime();
            instance.setLastSyncRequestReq("");
            instance.getLastSyncRequestReq();
            instance.setSyncCount(1);
            instance.getSyncCount();
            // LocalDate.now() gives today's date in the system default zone, with no time part.
            instance.setPayFinishDate(LocalDate.now());
            instance.getPayFinishDate();
            instance.setToGiveUp(true);
            instance.getToGiveUp();
            instance.setPayerFeeType("");
            instance.getPayerFeeType();
            instance.setPayerFeeAccNo("");
            instance.getPayerFeeAccNo();
            instance.setPayerFeeCurrency("");
            instance.getPayerFeeCurrency();
            instance.setExchangeRate("");
            instance.getExchangeRate();
            // Built from the string "0.00", so this zero has scale 2, unlike the scale-1 zeros
            // from BigDecimal.valueOf(0.00) above. The two compare equal under compareTo but not
            // under equals.
            instance.setActualAmount(new BigDecimal("0.00"));
            instance.getActualAmount();
            instance.setPayeeBankCode("");
            instance.getPayeeBankCode();
            instance.setTransactionRemarks("");
            instance.getTransactionRemarks();
            instance.setProxyAccNo("");
            instance.getProxyAccNo();
            instance.setProxyAccName("");
            instance.getProxyAccName();
            instance.setProxyBankCountry("");
            instance.getProxyBankCountry();
            instance.setProxyBankArea("");
            instance.getProxyBankArea();
            instance.setProxyBankSwiftCode("");
            instance.getProxyBankSwiftCode();
            instance.setProxyBankName("");
            instance.getProxyBankName();
            instance.setProxyBankAddress("");
            instance.getProxyBankAddress();
            instance.setProxyFeeType("");
            instance.getProxyFeeType();
            instance.setProxyFeeCurrency("");
            instance.getProxyFeeCurrency();
            instance.setPayCurrency("");
            instance.getPayCurrency();
            instance.setExContract("");
            instance.getExContract();
            instance.setBochkMessageBank("");
            instance.getBochkMessageBank();
            instance.setBbcCodeWords("");
            instance.getBbcCodeWords();
            instance.setBankRefID("");
            instance.getBankRefID();
            instance.setToGround(true);
            instance.getToGround();
            instance.setIsoCurrencyCode("");
            instance.getIsoCurrencyCode();
            instance.setIsoCurrencyName("");
            instance.getIsoCurrencyName();
            instance.setArchiveTime(LocalDateTime.now());
            instance.getArchiveTime();
        }
        // When it returns, the result is a new, non-null instance whether or not the unit-test
        // branch ran; no instance is cached or reused between calls.
        return instance;
    }
}
