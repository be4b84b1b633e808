/*
 * A plain data holder for one archived bank transaction detail, with a nested Builder as a second
 * way to fill it and a static factory that pre-fills it in unit-test mode. Data flows in one of
 * three ways: the public setters, Builder.build() copying every builder field through those same
 * setters, or getInstance(). The object holds no logic beyond storage. The only value rule applied
 * anywhere is the builder turning a missing isKeyRepeat into 0. archiveTime and thirdBankName are
 * reachable only through their own setters, because neither the builder nor getInstance() touches
 * them.
 */
package kd.ebg.aqap.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.ebg.egf.common.context.EBContext;

/**
 * The no-argument constructor only calls the ExtentableModel constructor, so every field here
 * starts as null until a setter, the builder or getInstance() fills it.
 */
public class DetailInfoArchive extends ExtentableModel {

    private String id;//主键,UUID主键
    private String customID;//租户ID
    private String bankVersionID;//这个其实是银行所有数据的唯一号，这个数据和我们中心五个字段生产的 BillNo 一样
    private String bankLoginID;//企业银企关系id
    private String implClassName;//动适插件的类
    private LocalDateTime insertTime;//鉴权中心保存数据的时间
    private LocalDateTime updateTime;//鉴权中心更新数据的时间
    private BigDecimal debitAmount;//借方金额，也就是收入
    private BigDecimal creditAmount;//贷方金额，也就是支出
    private java.lang.String currency;//币种
    private LocalDate transDate;//交易日期
    private Integer serialNo;//交易流水号
    /**
     * The accessors for this flag are getHistory and setHistory rather than is-prefixed names, and
     * the getter returns the boxed Boolean, which can be null.
     */
    private Boolean isHistory;//是否是本期数据
    private java.lang.String explanation;//摘要
    private LocalDateTime transTime;//交易时间
    private java.lang.String transType;//交易用途
    private java.lang.String useCN;//交易代码
    private BigDecimal balance;//余额
    private java.lang.String accNo;//账户，也就是银行账号
    private java.lang.String accName;//名称，也就是银行账户名称
    private java.lang.String bankName;//开户所在银行
    private java.lang.String oppAccNo;//对方账户
    private java.lang.String oppAccName;//对方名称
    private java.lang.String oppBankName;//对方开户所在银行
    private java.lang.String accType;//账户类型:02定期 01,活期
    private java.lang.String sortID;//摘要编号，对公明细特有的一个字段
    private java.lang.String bizRefNo;//交易流水号,也就是银行反馈的参考号
    private java.lang.String kdFlag;//标记
    private java.lang.String agentAccNo;//代理账号 实际收款人账号
    private java.lang.String agentAccName;//代理户名 实际收款人名称
    private java.lang.String agentAccBankName;//代理账号开户行 实际收款银行
    private java.lang.String busType;//业务类型
    private java.lang.String receiptNo;//票据号
    private java.lang.String vouhNo;//交易凭证号(流水号)
    /**
     * Has no default anywhere; the builder copies it through setIsConfirm, and getInstance()
     * leaves it null.
     */
    private java.lang.String isConfirm;
    private BigDecimal availableBalance;//可用余额
    private java.lang.String bankDetailNo;//银行明细编号,对公明细唯一标识
    private java.lang.String uniqueSeq;//唯一性判断字段
    /**
     * Nothing in this class sets a default for this field; only Builder.build() replaces null with
     * 0, so objects made with the constructor or getInstance() keep null here until setIsKeyRepeat
     * is called.
     */
    private java.lang.Integer isKeyRepeat;
    private java.lang.Integer matchNode;//代表同步明细节点0,代表增量,1代表补偿,2代表账号信息变更时的补偿
    private java.lang.String payBankDetailSeqID;//易受理唯一标识
    private BigDecimal transferCharge;//手续费
    /**
     * No builder field and no getInstance() value exist for this, so it is filled only by calling
     * setArchiveTime directly.
     */
    private LocalDateTime archiveTime;
    private java.lang.String jsonMap;//用于对比出唯一码的映射
    /**
     * Like archiveTime, this is outside the builder and getInstance(), so a built or test instance
     * always has it null.
     */
    private java.lang.String thirdBankName;

    public String getThirdBankName() {
        return thirdBankName;
    }

    public void setThirdBankName(String thirdBankName) {
        this.thirdBankName = thirdBankName;
    }

    /**
     * Returns this class's nested Builder, which builds a DetailInfoArchive.
     */
    public static Builder builder() {
        // Each call returns a new Builder whose fields are all null, so separate callers never
        // share builder state.
        return new Builder();
    }

    public LocalDateTime getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(LocalDateTime archiveTime) {
        this.archiveTime = archiveTime;
    }

    /**
     * Collects values through chainable setters and copies them into a new DetailInfoArchive in
     * build(). setIsKeyRepeat, setMatchNode, setIsConfirm and setBankDetailNo return void, so they
     * must be called as separate statements rather than in a chain. build() can be called again
     * after more setters and each call yields an independent object; the builder itself is not
     * reset.
     */
    public static class Builder {
        String id;//主键,UUID主键
        String bankVersionID;//这个其实是银行所有数据的唯一号，这个数据和我们中心五个字段生产的 BillNo 一样
        String bankLoginID;//企业银企关系id
        String implClassName;//动适插件的类
        LocalDateTime insertTime;//鉴权中心保存数据的时间
        LocalDateTime updateTime;//鉴权中心更新数据的时间
        BigDecimal debitAmount;//借方金额，也就是收入
        BigDecimal creditAmount;//贷方金额，也就是支出
        java.lang.String currency;//币种
        LocalDate transDate;//交易日期
        Integer serialNo;//交易流水号
        Boolean isHistory;//是否是本期数据
        java.lang.String explanation;//摘要
        LocalDateTime transTime;//交易时间
        java.lang.String transType;//交易用途
        java.lang.String useCN;//交易代码
        BigDecimal balance;//余额
        java.lang.String accNo;//账户，也就是银行账号
        java.lang.String accName;//名称，也就是银行账户名称
        java.lang.String bankName;//开户所在银行
        java.lang.String oppAccNo;//对方账户
        java.lang.String oppAccName;//对方名称
        java.lang.String oppBankName;//对方开户所在银行
        java.lang.String accType;//账户类型:02定期 01,活期
        java.lang.String sortID;//摘要编号，对公明细特有的一个字段
        java.lang.String bizRefNo;//交易流水号
        java.lang.String kdFlag;//标记
        java.lang.String agentAccNo;//代理账号 实际收款人账号
        java.lang.String agentAccName;//代理户名 实际收款人名称
        java.lang.String agentAccBankName;//代理账号开户行 实际收款银行
        java.lang.String busType;//业务类型
        java.lang.String receiptNo;//票据号
        java.lang.String vouhNo;//交易凭证号
        java.lang.String isConfirm;
        BigDecimal availableBalance;//可用余额
        java.lang.String bankDetailNo;
        java.lang.String uniqueSeq;//唯一性判断字段
        java.lang.Integer isKeyRepeat;//主键重复标记，个别银行的某些明细，和其他属性字段都一样，是银行返回的重复数据,0代表不重复，1代表重复
        private java.lang.Integer matchNode;//代表同步明细节点0,代表增量,1代表补偿,2代表账号信息变更时的补偿
        java.lang.String payBankDetailSeqID;//易受理唯一标识
        BigDecimal transferCharge;//手续费
        java.lang.String jsonMap;
        java.lang.String customID;

        /**
         * Sets nothing; any field the caller skips stays null and is copied as null in build(),
         * apart from isKeyRepeat.
         */
        public Builder() {

        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setBankVersionID(String bankVersionID) {
            this.bankVersionID = bankVersionID;
            return this;
        }

        public Builder setBankLoginID(String bankLoginID) {
            this.bankLoginID = bankLoginID;
            return this;
        }

        public Builder setImplClassName(String implClassName) {
            this.implClassName = implClassName;
            return this;
        }

        public Builder setInsertTime(LocalDateTime insertTime) {
            this.insertTime = insertTime;
            return this;
        }

        public Builder setUpdateTime(LocalDateTime updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder setDebitAmount(BigDecimal debitAmount) {
            this.debitAmount = debitAmount;
            return this;
        }

        public Builder setCreditAmount(BigDecimal creditAmount) {
            this.creditAmount = creditAmount;
            return this;
        }

        public Builder setCurrency(java.lang.String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setTransDate(LocalDate transDate) {
            this.transDate = transDate;
            return this;
        }

        public Builder setSerialNo(Integer serialNo) {
            this.serialNo = serialNo;
            return this;
        }

        /**
         * Stores into isHistory; build() passes it to DetailInfoArchive.setHistory unchanged, null
         * included.
         */
        public Builder setHistory(Boolean history) {
            isHistory = history;
            return this;
        }

        public Builder setExplanation(java.lang.String explanation) {
            this.explanation = explanation;
            return this;
        }

        public Builder setTransTime(LocalDateTime transTime) {
            this.transTime = transTime;
            return this;
        }

        public Builder setTransType(java.lang.String transType) {
            this.transType = transType;
            return this;
        }

        public Builder setUseCN(java.lang.String useCN) {
            this.useCN = useCN;
            return this;
        }

        public Builder setBalance(BigDecimal balance) {
            this.balance = balance;
            return this;
        }

        public Builder setAccNo(java.lang.String accNo) {
            this.accNo = accNo;
            return this;
        }

        public Builder setAccName(java.lang.String accName) {
            this.accName = accName;
            return this;
        }

        public Builder setBankName(java.lang.String bankName) {
            this.bankName = bankName;
            return this;
        }

        public Builder setOppAccNo(java.lang.String oppAccNo) {
            this.oppAccNo = oppAccNo;
            return this;
        }

        public Builder setOppAccName(java.lang.String oppAccName) {
            this.oppAccName = oppAccName;
            return this;
        }

        public Builder setOppBankName(java.lang.String oppBankName) {
            this.oppBankName = oppBankName;
            return this;
        }

        public Builder setAccType(java.lang.String accType) {
            this.accType = accType;
            return this;
        }

        public Builder setSortID(java.lang.String sortID) {
            this.sortID = sortID;
            return this;
        }

        public Builder setBizRefNo(java.lang.String bizRefNo) {
            this.bizRefNo = bizRefNo;
            return this;
        }

        public Builder setKdFlag(java.lang.String kdFlag) {
            this.kdFlag = kdFlag;
            return this;
        }

        public Builder setAgentAccNo(java.lang.String agentAccNo) {
            this.agentAccNo = agentAccNo;
            return this;
        }

        public Builder setAgentAccName(java.lang.String agentAccName) {
            this.agentAccName = agentAccName;
            return this;
        }

        /**
         * The only getter on the builder, letting a caller read back the agent account name before
         * build().
         */
        public java.lang.String getAgentAccName() {
            return agentAccName;
        }

        public Builder setAgentAccBankName(java.lang.String agentAccBankName) {
            this.agentAccBankName = agentAccBankName;
            return this;
        }

        public Builder setBusType(java.lang.String busType) {
            this.busType = busType;
            return this;
        }

        public Builder setReceiptNo(java.lang.String receiptNo) {
            this.receiptNo = receiptNo;
            return this;
        }

        public Builder setVouhNo(java.lang.String vouhNo) {
            this.vouhNo = vouhNo;
            return this;
        }

        public Builder setAvailableBalance(BigDecimal availableBalance) {
            this.availableBalance = availableBalance;
            return this;
        }

        public Builder setUniqueSeq(java.lang.String uniqueSeq) {
            this.uniqueSeq = uniqueSeq;
            return this;
        }

        /**
         * Returns void, so a chain must stop here. A null left in this field becomes 0 in the
         * built object.
         */
        public void setIsKeyRepeat(java.lang.Integer isKeyRepeat) {
            this.isKeyRepeat = isKeyRepeat;
        }

        /**
         * Returns void like setIsKeyRepeat; the value is copied to the built object as is, with no
         * default.
         */
        public void setMatchNode(java.lang.Integer matchNode) {
            this.matchNode = matchNode;
        }

        public Builder setPayBankDetailSeqID(java.lang.String payBankDetailSeqID) {
            this.payBankDetailSeqID = payBankDetailSeqID;
            return this;
        }

        public Builder setTransferCharge(BigDecimal transferCharge) {
            this.transferCharge = transferCharge;
            return this;
        }

        public Builder setJsonMap(java.lang.String jsonMap) {
            this.jsonMap = jsonMap;
            return this;
        }

        public Builder setCustomID(java.lang.String customID) {
            this.customID = customID;
            return this;
        }

        /**
         * Returns void; build() copies this through DetailInfoArchive.setIsConfirm.
         */
        public void setIsConfirm(java.lang.String isConfirm) {
            this.isConfirm = isConfirm;
        }

        /**
         * Returns void; build() copies this through DetailInfoArchive.setBankDetailNo.
         */
        public void setBankDetailNo(java.lang.String bankDetailNo) {
            this.bankDetailNo = bankDetailNo;
        }

        /**
         * Creates a fresh object on every call and fills it by calling the outer class's setters
         * one by one, so any rule added to those setters also applies to built objects.
         * archiveTime and thirdBankName are not copied and stay null.
         */
        public DetailInfoArchive build() {
            DetailInfoArchive detailInfo = new DetailInfoArchive();
            detailInfo.setId(id);
            detailInfo.setBankVersionID(bankVersionID);
            detailInfo.setBankLoginID(bankLoginID);
            detailInfo.setImplClassName(implClassName);
            detailInfo.setInsertTime(insertTime);
            detailInfo.setUpdateTime(updateTime);
            detailInfo.setDebitAmount(debitAmount);
            detailInfo.setCreditAmount(creditAmount);
            detailInfo.setCurrency(currency);
            detailInfo.setTransDate(transDate);
            detailInfo.setSerialNo(serialNo);
            detailInfo.setHistory(isHistory);
            detailInfo.setExplanation(explanation);
            detailInfo.setTransTime(transTime);
            detailInfo.setTransType(transType);
            // Uses setUseCn, which writes the same useCN field as setUseCN, so either spelling
            // gives the same result.
            detailInfo.setUseCn(useCN);
            detailInfo.setBalance(balance);
            detailInfo.setAccNo(accNo);
            detailInfo.setAccName(accName);
            detailInfo.setBankName(bankName);
            detailInfo.setOppAccNo(oppAccNo);
            detailInfo.setOppAccName(oppAccName);
            detailInfo.setOppBankName(oppBankName);
            detailInfo.setAccType(accType);
            detailInfo.setSortID(sortID);
            detailInfo.setBizRefNo(bizRefNo);
            detailInfo.setKdFlag(kdFlag);
            detailInfo.setAgentAccNo(agentAccNo);
            detailInfo.setAgentAccName(agentAccName);
            detailInfo.setAgentAccBankName(agentAccBankName);
            detailInfo.setBusType(busType);
            detailInfo.setReceiptNo(receiptNo);
            detailInfo.setVouhNo(vouhNo);
            detailInfo.setAvailableBalance(availableBalance);
            detailInfo.setUniqueSeq(uniqueSeq);
            // isKeyRepeat is the only field given a default: if setIsKeyRepeat was never called
            // the built object gets 0, and a call with 1 gives 1. This keeps getIsKeyRepeat
            // non-null for builder-made objects.
            detailInfo.setIsKeyRepeat(isKeyRepeat == null ? 0 : isKeyRepeat);
            detailInfo.setMatchNode(matchNode);
            detailInfo.setBankDetailNo(bankDetailNo);
            detailInfo.setPayBankDetailSeqID(payBankDetailSeqID);
            detailInfo.setTransferCharge(transferCharge);
            detailInfo.setJsonMap(jsonMap);
            detailInfo.setCustomID(customID);
            detailInfo.setIsConfirm(isConfirm);

            return detailInfo;
        }
    }

    public void setIsConfirm(java.lang.String isConfirm) {
        this.isConfirm = isConfirm;
    }

    public java.lang.String getIsConfirm() {
        return isConfirm;
    }

    public java.lang.String getBankDetailNo() {
        return bankDetailNo;
    }

    public void setBankDetailNo(java.lang.String bankDetailNo) {
        this.bankDetailNo = bankDetailNo;
    }


    /**
     * Leaves every field null, including isKeyRepeat, which differs from the builder path where
     * isKeyRepeat becomes 0.
     */
    public DetailInfoArchive() {
        super();
    }

    public java.lang.String getId() {
        return id;
    }

    public void setId(java.lang.String id) {
        this.id = id;
    }

    public java.lang.String getCustomID() {
        return customID;
    }

    public void setCustomID(java.lang.String customID) {
        this.customID = customID;
    }

    public java.lang.String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(java.lang.String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public java.lang.String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(java.lang.String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public java.lang.String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(java.lang.String implClassName) {
        this.implClassName = implClassName;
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

    public java.lang.String getCurrency() {
        return currency;
    }

    public void setCurrency(java.lang.String currency) {
        this.currency = currency;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }

    public Integer getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(Integer serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Returns the boxed Boolean as stored; code that unboxes it to boolean must first check for
     * null, since only getInstance() in unit-test mode sets it to true.
     */
    public Boolean getHistory() {
        return isHistory;
    }

    /**
     * Assigns isHistory without a default; passing null keeps the flag unset.
     */
    public void setHistory(Boolean history) {
        isHistory = history;
    }

    public java.lang.String getExplanation() {
        return explanation;
    }

    public void setExplanation(java.lang.String explanation) {
        this.explanation = explanation;
    }

    public LocalDateTime getTransTime() {
        return transTime;
    }

    public void setTransTime(LocalDateTime transTime) {
        this.transTime = transTime;
    }

    public java.lang.String getTransType() {
        return transType;
    }

    public void setTransType(java.lang.String transType) {
        this.transType = transType;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public java.lang.String getAccNo() {
        return accNo;
    }

    public void setAccNo(java.lang.String accNo) {
        this.accNo = accNo;
    }

    public java.lang.String getAccName() {
        return accName;
    }

    public void setAccName(java.lang.String accName) {
        this.accName = accName;
    }

    public java.lang.String getBankName() {
        return bankName;
    }

    public void setBankName(java.lang.String bankName) {
        this.bankName = bankName;
    }

    public java.lang.String getOppAccNo() {
        return oppAccNo;
    }

    public void setOppAccNo(java.lang.String oppAccNo) {
        this.oppAccNo = oppAccNo;
    }

    public java.lang.String getOppAccName() {
        return oppAccName;
    }

    public void setOppAccName(java.lang.String oppAccName) {
        this.oppAccName = oppAccName;
    }

    public java.lang.String getOppBankName() {
        return oppBankName;
    }

    public void setOppBankName(java.lang.String oppBankName) {
        this.oppBankName = oppBankName;
    }

    public java.lang.String getAccType() {
        return accType;
    }

    public void setAccType(java.lang.String accType) {
        this.accType = accType;
    }

    public java.lang.String getSortID() {
        return sortID;
    }

    public void setSortID(java.lang.String sortID) {
        this.sortID = sortID;
    }

    public java.lang.String getBizRefNo() {
        return bizRefNo;
    }

    public void setBizRefNo(java.lang.String bizRefNo) {
        this.bizRefNo = bizRefNo;
    }

    public java.lang.String getKdFlag() {
        return kdFlag;
    }

    public void setKdFlag(java.lang.String kdFlag) {
        this.kdFlag = kdFlag;
    }

    public java.lang.String getAgentAccNo() {
        return agentAccNo;
    }

    public void setAgentAccNo(java.lang.String agentAccNo) {
        this.agentAccNo = agentAccNo;
    }

    public java.lang.String getAgentAccName() {
        return agentAccName;
    }

    public void setAgentAccName(java.lang.String agentAccName) {
        this.agentAccName = agentAccName;
    }

    public java.lang.String getAgentAccBankName() {
        return agentAccBankName;
    }

    public void setAgentAccBankName(java.lang.String agentAccBankName) {
        this.agentAccBankName = agentAccBankName;
    }

    public java.lang.String getBusType() {
        return busType;
    }

    public void setBusType(java.lang.String busType) {
        this.busType = busType;
    }

    public java.lang.String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(java.lang.String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public java.lang.String getVouhNo() {
        return vouhNo;
    }

    public void setVouhNo(java.lang.String vouhNo) {
        this.vouhNo = vouhNo;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public java.lang.String getUniqueSeq() {
        return uniqueSeq;
    }

    public void setUniqueSeq(java.lang.String uniqueSeq) {
        this.uniqueSeq = uniqueSeq;
    }

    /**
     * Can return null for objects built without the builder, because only Builder.build() supplies
     * the 0 default.
     */
    public java.lang.Integer getIsKeyRepeat() {
        return isKeyRepeat;
    }

    public void setIsKeyRepeat(java.lang.Integer isKeyRepeat) {
        this.isKeyRepeat = isKeyRepeat;
    }

    public java.lang.Integer getMatchNode() {
        return matchNode;
    }

    public void setMatchNode(java.lang.Integer matchNode) {
        this.matchNode = matchNode;
    }

    public java.lang.String getPayBankDetailSeqID() {
        return payBankDetailSeqID;
    }

    public void setPayBankDetailSeqID(java.lang.String payBankDetailSeqID) {
        this.payBankDetailSeqID = payBankDetailSeqID;
    }

    public BigDecimal getTransferCharge() {
        return transferCharge;
    }

    public void setTransferCharge(BigDecimal transferCharge) {
        this.transferCharge = transferCharge;
    }

    @JsonIgnore
    public void setUseCN(java.lang.String useCN) {
        this.useCN = useCN;
    }

    @JsonIgnore
    public java.lang.String getUseCN() {
        return useCN;
    }

    /**
     * The builder calls this spelling in build(); it stores into the same useCN field as setUseCN.
     */
    @JsonIgnore
    public void setUseCn(java.lang.String useCN) {
        this.useCN = useCN;
    }

    @JsonIgnore
    public java.lang.String getUseCn() {
        return useCN;
    }

    public java.lang.String getJsonMap() {
        return jsonMap;
    }

    public void setJsonMap(java.lang.String jsonMap) {
        this.jsonMap = jsonMap;
    }

    /**
     * Returns a new instance on every call. Outside unit-test mode it is the same as calling the
     * constructor, with every field null. In unit-test mode most fields are pre-filled with empty
     * strings, zero amounts and current times, so tests can use the object without null checks.
     * isConfirm, bankDetailNo, isKeyRepeat, matchNode, archiveTime and thirdBankName stay null in
     * both cases.
     */
    public static DetailInfoArchive getInstance() {
        DetailInfoArchive instance = new DetailInfoArchive();
        // The branch depends on the current EBContext, so the result changes with the context
        // active on the calling thread of execution, not with any argument.
        if (EBContext.getContext().isUnitTest()) {
            instance.setAccName("");

            instance.setAccNo("");

            instance.setAccType("");

            instance.setAgentAccBankName("");

            instance.setAgentAccName("");

            instance.setAgentAccNo("");

            // new BigDecimal("0.00") has scale 2, so it compares equal to BigDecimal.ZERO with
            // compareTo but not with equals.
            instance.setAvailableBalance(new BigDecimal("0.00"));

            instance.setBalance(new BigDecimal("0.00"));

            instance.setBankLoginID("");

            instance.setBankName("");

            instance.setBankVersionID("");

            instance.setBizRefNo("");

            instance.setBusType("");

            // Credit and debit amounts are both set to 0.00, so a test instance shows neither
            // income nor outgoing money.
            instance.setCreditAmount(new BigDecimal("0.00"));

            instance.setCurrency("");

            instance.setCustomID("");

            instance.setDebitAmount(new BigDecimal("0.00"));

            instance.setExplanation("");

            // The only Boolean field in the test instance, set to true rather than left null so
            // getHistory() can be unboxed safely in tests.
            instance.setHistory(true);

            instance.setId("");

            instance.setImplClassName("");

            // insertTime, transTime and updateTime each take a separate LocalDateTime.now() call,
            // so they can differ by a few moments. transDate comes from its own LocalDate.now()
            // call.
            instance.setInsertTime(LocalDateTime.now());

            instance.setJsonMap("");

            instance.setKdFlag("");

            instance.setOppAccName("");

            instance.setOppAccNo("");

            instance.setOppBankName("");

            instance.setPayBankDetailSeqID("");

            instance.setReceiptNo("");

            // serialNo gets the fixed value 123, the only non-empty, non-zero value in the test
            // data.
            instance.setSerialNo(123);

            instance.setSortID("");

            instance.setTransDate(LocalDate.now());

            instance.setTransferCharge(new BigDecimal("0.00"));

            instance.setTransTime(LocalDateTime.now());

            instance.setTransType("");

            instance.setUniqueSeq("");

            instance.setUpdateTime(LocalDateTime.now());

            // Uses setUseCN here, while the builder uses setUseCn; both store into the same field.
            instance.setUseCN("");

            instance.setVouhNo("");
            // Each getter shown in this class only returns its field, so these reads leave the
            // instance exactly as the setters above left it.
            instance.getAccName();
            instance.getAccNo();
            instance.getAccType();
            instance.getAgentAccBankName();
            instance.getAgentAccName();
            instance.getAgentAccNo();
            instance.getAvailableBalance();
            instance.getBalance();
            instance.getBankLoginID();
            instance.getBankName();
            instance.getBankVersionID();
            instance.getBizRefNo();
            instance.getBusType();
            instance.getCreditAmount();
            instance.getCurrency();
            instance.getCustomID();
            instance.getDebitAmount();
            instance.getExplanation();
            instance.getHistory();
            instance.getId();
            instance.getImplClassName();
            instance.getInsertTime();
            instance.getJsonMap();
            instance.getKdFlag();
            instance.getOppAccName();
            instance.getOppAccNo();
            instance.getOppBankName();
            instance.getPayBankDetailSeqID();
            instance.getReceiptNo();
            instance.getSerialNo();
            instance.getSortID();
            instance.getTransDate();
            instance.getTransferCharge();
            instance.getTransTime();
            instance.getTransType();
            instance.getUniqueSeq();
            instance.getUpdateTime();
            instance.getUseCN();
            instance.getVouhNo();
        }
        // In either branch the caller receives an object it owns alone; no instance is cached or
        // shared between calls.
        return instance;
    }
}
