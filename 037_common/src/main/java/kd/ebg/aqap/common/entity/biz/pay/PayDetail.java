/*
 * Describes one item of a batch payment and also carries its results back. It holds the payee
 * account and bank, amount, timing and flags the caller fills in. It also has an internal status
 * block (ebSeqId, ebStatus, ebStatusMsg), a bank status block, and further agent, serial-number
 * and extension fields. One object can thus travel in a PayRequest and return in a PayResponse
 * with its status fields filled. OverseaPayDetail extends it for overseas transfers. Every member
 * is a plain get/set pair with no validation, so each holds whatever was last set.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import java.io.Serializable;

/**
 * Serializable with no transient fields, so request data and response status are serialized
 * together.
 */
public class PayDetail implements Serializable {

    //批量流水号
    private String batchSeqID;

    //交易流水号
    private String detailSeqID;

    //客户端业务流水号
    private String detailBizNo;

    //收款人账号
    private String incomeAccNo;

    //收款人名称
    private String incomeAccName;

    //收款人类型
    private String incomeType;

    //收款人银行
    private String incomeBankName;

    //收款人开户行地址
    private String incomeBankAddress;

    //收款方国家
    private String incomeCountry;

    //收款方省
    private String incomeProvince;

    //收款方市
    private String incomeCity;

    //收款方地区编码
    private String incomeAreaCode;

    //收款行CNAPS号
    private String incomeCnapsCode;

    //收款行Swift Code
    private String incomeSwiftCode;

    //金额
    private String amount;

    //预约时间
    private String bookingTime;

    //加急标志，否：false，是：true,默认false
    private boolean urgent;

    //强制标志，否：false，是：true,默认false
    private boolean force;

    //用途代码
    private String useCode;

    //用途
    private String useCN;

    //备注
    private String explanation;

    //电话号码
    private String mobile;

    //邮箱
    private String email;

    //明细验证值
    private String verifyField;

    //--------------------------------内部响应信息-------------------
    // 内部响应流水号
    private String ebSeqId;

    // 内部状态
    private String ebStatus;

    // 内部状态描述
    private String ebStatusMsg;

    //--------------------------------银行响应信息-------------------
    // 银行状态
    private String bankStatus;

    // 银行返回
    private String bankMsg;

    // 银行交易批次号
    private String bankBatchSeqId;

    // 银行交易流水号
    private String bankDetailSeqId;

    //-------------------------------其它信息-----------------------
    private boolean mergeFlag;

    /**
     * Stored and returned unchanged and null until set, like the agent fields that follow.
     */
    private String feeNo;

    private String agentAccName;

    private String agentAccNo;

    private String agentBankCnaps;

    private String agentBankName;

    /**
     * requestSerialNo and responseSerialNo are separate from detailSeqID and the bank sequence
     * IDs; nothing here links them.
     */
    private String requestSerialNo;

    private String responseSerialNo;

    // 交易标识
    private String kdFlagID;

    // 扩展字段，json字符串
    private String extData;

    private String transUp;


    public String getBatchSeqID() {
        return batchSeqID;
    }

    /**
     * Repeats the batch number also held in PayBody. Nothing here copies it from the body or back,
     * so the two can differ.
     */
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

    public String getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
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

    /**
     * incomeCountry, incomeProvince, incomeCity and incomeAreaCode are independent strings; none
     * is checked against another.
     */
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

    public String getIncomeAreaCode() {
        return incomeAreaCode;
    }

    public void setIncomeAreaCode(String incomeAreaCode) {
        this.incomeAreaCode = incomeAreaCode;
    }

    /**
     * A CNAPS code and a SWIFT code can both be set on the same detail; nothing here picks one or
     * requires either.
     */
    public String getIncomeCnapsCode() {
        return incomeCnapsCode;
    }

    public void setIncomeCnapsCode(String incomeCnapsCode) {
        this.incomeCnapsCode = incomeCnapsCode;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    /**
     * Kept as a string, so no rounding, scale or sign check is applied here, and PayBody totals
     * are not updated from it.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Stored as text; no date format is parsed or checked here.
     */
    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    /**
     * A primitive boolean, so it is false until set, which matches the documented default, and it
     * can never be null.
     */
    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * Also false by default as a primitive; the is-prefix accessor follows the JavaBeans naming
     * for booleans.
     */
    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * useCode, useCN and explanation are separate strings; setting useCode does not fill useCN.
     */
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Per-item check value, distinct from the batch-level verifyField in PayBody; nothing here
     * computes either.
     */
    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    /**
     * One of three internal response fields, with ebStatus and ebStatusMsg; each stays null until
     * set, and none is derived from another.
     */
    public String getEbSeqId() {
        return ebSeqId;
    }

    public void setEbSeqId(String ebSeqId) {
        this.ebSeqId = ebSeqId;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }

    /**
     * Kept apart from ebStatus. The bank's status and the internal one are stored separately and
     * never mapped into each other here.
     */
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

    /**
     * Separate from batchSeqID: that holds the caller's batch number, while this holds the bank's
     * batch number.
     */
    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqId;
    }

    public void setBankDetailSeqId(String bankDetailSeqId) {
        this.bankDetailSeqId = bankDetailSeqId;
    }

    /**
     * A primitive boolean, so false until set.
     */
    public boolean isMergeFlag() {
        return mergeFlag;
    }

    public void setMergeFlag(boolean mergeFlag) {
        this.mergeFlag = mergeFlag;
    }

    public String getFeeNo() {
        return feeNo;
    }

    public void setFeeNo(String feeNo) {
        this.feeNo = feeNo;
    }

    public String getAgentAccName() {
        return agentAccName;
    }

    public void setAgentAccName(String agentAccName) {
        this.agentAccName = agentAccName;
    }

    /**
     * The four agent fields are set one by one; nothing requires them to be filled together.
     */
    public String getAgentAccNo() {
        return agentAccNo;
    }

    public void setAgentAccNo(String agentAccNo) {
        this.agentAccNo = agentAccNo;
    }

    public String getAgentBankCnaps() {
        return agentBankCnaps;
    }

    public void setAgentBankCnaps(String agentBankCnaps) {
        this.agentBankCnaps = agentBankCnaps;
    }

    public String getAgentBankName() {
        return agentBankName;
    }

    public void setAgentBankName(String agentBankName) {
        this.agentBankName = agentBankName;
    }

    public String getRequestSerialNo() {
        return requestSerialNo;
    }

    public void setRequestSerialNo(String requestSerialNo) {
        this.requestSerialNo = requestSerialNo;
    }

    public String getResponseSerialNo() {
        return responseSerialNo;
    }

    public void setResponseSerialNo(String responseSerialNo) {
        this.responseSerialNo = responseSerialNo;
    }

    /**
     * Holds JSON text as a plain string; it is neither parsed nor validated here, so malformed
     * JSON passes through.
     */
    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getTransUp() {
        return transUp;
    }

    public void setTransUp(String transUp) {
        this.transUp = transUp;
    }

    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

}
