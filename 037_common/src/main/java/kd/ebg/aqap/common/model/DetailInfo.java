/*
 * Holds one bank transaction detail record as a mutable bean of strings, amounts, dates and flags,
 * with a fluent Builder and a static factory for making instances. The Builder gathers values in
 * its own fields, and build() copies them onto a fresh DetailInfo through the bean's public
 * setters, so the currency rule in the bean's setter runs again while building. Currency codes are
 * normalized toward ISO form on both paths through CurrencyUtils, and isKeyRepeat reads as 0
 * whenever it was left null. getInstance() returns an empty bean, or one filled with blank
 * placeholder values when EBContext reports a unit-test run.
 */
package kd.ebg.aqap.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.EBContext;

public class DetailInfo extends ExtentableModel {

    private String id;
    private String customID;
    private String bankVersionID;
    private String bankLoginID;
    private String implClassName;
    private java.time.LocalDateTime insertTime;
    private java.time.LocalDateTime updateTime;
    /**
     * Debit and credit are kept as two separate nullable amounts; nothing in this class checks
     * that only one of them is set or that either is non-negative.
     */
    private java.math.BigDecimal debitAmount;
    private java.math.BigDecimal creditAmount;
    /**
     * Never stored as given unless CurrencyUtils accepts it as an ISO code; any other value is
     * replaced by the result of CurrencyUtils.convert2Iso in setCurrency.
     */
    private String currency;
    private java.time.LocalDate transDate;
    private Integer serialNo;
    private Boolean isHistory;

    private String explanation;
    private java.time.LocalDateTime transTime;

    private String transType;
    private String useCN;
    private java.math.BigDecimal balance;
    private String accNo;
    private String extraAccNo;
    private String accName;
    private String bankName;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private String accType;
    private String sortID;
    private String bizRefNo;
    private String kdFlag;
    private String agentAccNo;
    private String agentAccName;
    private String agentAccBankName;
    private String busType;
    private String receiptNo;
    private String vouhNo;
    private String isConfirm;
    private java.math.BigDecimal availableBalance;
    private String bankDetailNo;
    private String uniqueSeq;
    /**
     * Stays null on an instance made with new or getInstance, but is always an empty string on an
     * instance made by Builder.build(), because the Builder starts it at "" and offers no setter
     * for it.
     */
    private String uniqueVersion;

    /**
     * Like thirdBankName, this field has no counterpart in the Builder, so build() leaves it null
     * and callers must set it on the built object.
     */
    private String sortField;
    /**
     * Null is treated as 0: build() stores 0 in place of null, and getIsKeyRepeat writes 0 into
     * the field the first time it finds null.
     */
    private Integer isKeyRepeat;

    private Integer matchNode;
    private String payBankDetailSeqID;
    private BigDecimal transferCharge;

    /**
     * Kept as a raw string; this class neither parses nor checks that it holds valid JSON.
     */
    private String jsonMap;

    private String thirdBankName;


    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getThirdBankName() {
        return thirdBankName;
    }

    public void setThirdBankName(String thirdBankName) {
        this.thirdBankName = thirdBankName;
    }

    /**
     * Each call returns a new, independent Builder, so values set on one builder never leak into
     * another.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fluent collector for DetailInfo values; most setters return this for chaining, and build()
     * may be called repeatedly, each call producing a separate DetailInfo from the current builder
     * state.
     */
    public static class Builder {
        String id;
        String bankVersionID;
        String bankLoginID;
        String implClassName;
        java.time.LocalDateTime insertTime;
        java.time.LocalDateTime updateTime;
        java.math.BigDecimal debitAmount;
        java.math.BigDecimal creditAmount;
        String currency;
        java.time.LocalDate transDate;
        Integer serialNo;
        Boolean isHistory;
        String explanation;
        java.time.LocalDateTime transTime;
        String transType;
        String useCN;
        java.math.BigDecimal balance;
        String accNo;
        String extraAccNo;
        String accName;
        String bankName;
        String oppAccNo;
        String oppAccName;
        String oppBankName;
        String accType;
        String sortID;
        String bizRefNo;
        String kdFlag;
        String agentAccNo;
        String agentAccName;
        String agentAccBankName;
        String busType;
        String receiptNo;
        String vouhNo;

        String isConfirm;

        java.math.BigDecimal availableBalance;
        String bankDetailNo;
        String uniqueSeq;
        /**
         * Starts as an empty string and has no setter, so every object built by this Builder gets
         * uniqueVersion equal to "".
         */
        String uniqueVersion = "";

        /**
         * Left null unless setIsKeyRepeat is called; build() turns null into 0.
         */
        Integer isKeyRepeat;
        private Integer matchNode;

        String payBankDetailSeqID;
        BigDecimal transferCharge;
        String jsonMap;
        String customID;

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

        public Builder setInsertTime(java.time.LocalDateTime insertTime) {
            this.insertTime = insertTime;
            return this;
        }

        public Builder setUpdateTime(java.time.LocalDateTime updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder setDebitAmount(java.math.BigDecimal debitAmount) {
            this.debitAmount = debitAmount;
            return this;
        }

        public Builder setCreditAmount(java.math.BigDecimal creditAmount) {
            this.creditAmount = creditAmount;
            return this;
        }

        public Builder setCurrency(String currency) {
            // A code the utility already accepts as ISO is kept; any other input goes through
            // convert2Iso, and what comes back for unknown or null input is decided by that
            // utility, not here.
            if (!CurrencyUtils.isISOCurrency(currency)) {
                this.currency = CurrencyUtils.convert2Iso(currency);
            } else {
                this.currency = currency;
            }
            return this;
        }

        public Builder setTransDate(java.time.LocalDate transDate) {
            this.transDate = transDate;
            return this;
        }

        public Builder setSerialNo(Integer serialNo) {
            this.serialNo = serialNo;
            return this;
        }

        /**
         * Writes the isHistory field; the bean side exposes it as getHistory/setHistory rather
         * than an is-prefixed accessor.
         */
        public Builder setHistory(Boolean history) {
            isHistory = history;
            return this;
        }

        public Builder setExplanation(String explanation) {
            this.explanation = explanation;
            return this;
        }

        public Builder setTransTime(java.time.LocalDateTime transTime) {
            this.transTime = transTime;
            return this;
        }

        public Builder setTransType(String transType) {
            this.transType = transType;
            return this;
        }

        public Builder setUseCN(String useCN) {
            this.useCN = useCN;
            return this;
        }

        public Builder setBalance(java.math.BigDecimal balance) {
            this.balance = balance;
            return this;
        }

        public Builder setAccNo(String accNo) {
            this.accNo = accNo;
            return this;
        }

        /**
         * The parameter is named accNo but the value goes into extraAccNo, not accNo.
         */
        public Builder setExtraAccNo(String accNo) {
            this.extraAccNo = accNo;
            return this;
        }

        public Builder setAccName(String accName) {
            this.accName = accName;
            return this;
        }

        public Builder setBankName(String bankName) {
            this.bankName = bankName;
            return this;
        }

        public Builder setOppAccNo(String oppAccNo) {
            this.oppAccNo = oppAccNo;
            return this;
        }

        public Builder setOppAccName(String oppAccName) {
            this.oppAccName = oppAccName;
            return this;
        }

        public Builder setOppBankName(String oppBankName) {
            this.oppBankName = oppBankName;
            return this;
        }

        public Builder setAccType(String accType) {
            this.accType = accType;
            return this;
        }

        public Builder setSortID(String sortID) {
            this.sortID = sortID;
            return this;
        }

        public Builder setBizRefNo(String bizRefNo) {
            this.bizRefNo = bizRefNo;
            return this;
        }

        public Builder setKdFlag(String kdFlag) {
            this.kdFlag = kdFlag;
            return this;
        }

        public Builder setAgentAccNo(String agentAccNo) {
            this.agentAccNo = agentAccNo;
            return this;
        }

        public Builder setAgentAccName(String agentAccName) {
            this.agentAccName = agentAccName;
            return this;
        }

        /**
         * The only getter on the Builder, letting a caller read the agent account name back before
         * build().
         */
        public String getAgentAccName() {
            return agentAccName;
        }

        public Builder setAgentAccBankName(String agentAccBankName) {
            this.agentAccBankName = agentAccBankName;
            return this;
        }

        public Builder setBusType(String busType) {
            this.busType = busType;
            return this;
        }

        public Builder setReceiptNo(String receiptNo) {
            this.receiptNo = receiptNo;
            return this;
        }

        public Builder setVouhNo(String vouhNo) {
            this.vouhNo = vouhNo;
            return this;
        }

        public Builder setAvailableBalance(java.math.BigDecimal availableBalance) {
            this.availableBalance = availableBalance;
            return this;
        }

        public Builder setUniqueSeq(String uniqueSeq) {
            this.uniqueSeq = uniqueSeq;
            return this;
        }

        /**
         * Returns void, unlike most builder setters, so it cannot sit inside a chain:
         * builder().setId("1").setIsKeyRepeat(1).build() does not compile, and the call must be a
         * separate statement on a Builder variable before build().
         */
        public void setIsKeyRepeat(Integer isKeyRepeat) {
            this.isKeyRepeat = isKeyRepeat;
        }

        /**
         * Also returns void, so it must be called as its own statement before build(), not
         * chained.
         */
        public void setMatchNode(Integer matchNode) {
            this.matchNode = matchNode;
        }

        public Builder setPayBankDetailSeqID(String payBankDetailSeqID) {
            this.payBankDetailSeqID = payBankDetailSeqID;
            return this;
        }

        public Builder setTransferCharge(BigDecimal transferCharge) {
            this.transferCharge = transferCharge;
            return this;
        }

        public Builder setJsonMap(String jsonMap) {
            this.jsonMap = jsonMap;
            return this;
        }

        public Builder setCustomID(String customID) {
            this.customID = customID;
            return this;
        }

        /**
         * Returns void like setIsKeyRepeat; call it on a Builder variable before build().
         */
        public void setIsConfirm(String isConfirm) {
            this.isConfirm = isConfirm;
        }

        /**
         * Returns void; call it on a Builder variable before build() so the value is copied in.
         */
        public void setBankDetailNo(String bankDetailNo) {
            this.bankDetailNo = bankDetailNo;
        }

        /**
         * Creates a new DetailInfo and copies every builder field through the bean's setters;
         * sortField and thirdBankName are not among them, so they stay null.
         */
        public DetailInfo build() {
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setId(this.id);
            detailInfo.setBankVersionID(this.bankVersionID);
            detailInfo.setBankLoginID(this.bankLoginID);
            detailInfo.setImplClassName(this.implClassName);
            detailInfo.setInsertTime(this.insertTime);
            detailInfo.setUpdateTime(this.updateTime);
            detailInfo.setDebitAmount(this.debitAmount);
            detailInfo.setCreditAmount(this.creditAmount);
            // The currency was already normalized in the Builder's setter and passes through the
            // bean's setCurrency check once more here.
            detailInfo.setCurrency(this.currency);
            detailInfo.setTransDate(this.transDate);
            detailInfo.setSerialNo(this.serialNo);
            detailInfo.setHistory(this.isHistory);
            detailInfo.setExplanation(this.explanation);
            detailInfo.setTransTime(this.transTime);
            detailInfo.setTransType(this.transType);
            // Uses the setUseCn spelling, which writes the same useCN field as setUseCN.
            detailInfo.setUseCn(this.useCN);
            detailInfo.setBalance(this.balance);
            detailInfo.setAccNo(this.accNo);
            detailInfo.setExtraAccNo(this.extraAccNo);
            detailInfo.setAccName(this.accName);
            detailInfo.setBankName(this.bankName);
            detailInfo.setOppAccNo(this.oppAccNo);
            detailInfo.setOppAccName(this.oppAccName);
            detailInfo.setOppBankName(this.oppBankName);
            detailInfo.setAccType(this.accType);
            detailInfo.setSortID(this.sortID);
            detailInfo.setBizRefNo(this.bizRefNo);
            detailInfo.setKdFlag(this.kdFlag);
            detailInfo.setAgentAccNo(this.agentAccNo);
            detailInfo.setAgentAccName(this.agentAccName);
            detailInfo.setAgentAccBankName(this.agentAccBankName);
            detailInfo.setBusType(this.busType);
            detailInfo.setReceiptNo(this.receiptNo);
            detailInfo.setVouhNo(this.vouhNo);
            detailInfo.setAvailableBalance(this.availableBalance);
            // Always copies the empty string, since the Builder never changes uniqueVersion from
            // its initial value.
            detailInfo.setUniqueVersion(this.uniqueVersion);
            detailInfo.setUniqueSeq(this.uniqueSeq);
            // A builder with isKeyRepeat unset produces a bean holding 0, not null, so
            // getIsKeyRepeat never has to fill it in for built objects.
            detailInfo.setIsKeyRepeat(this.isKeyRepeat == null ? 0 : this.isKeyRepeat);
            detailInfo.setMatchNode(this.matchNode);
            detailInfo.setBankDetailNo(this.bankDetailNo);
            detailInfo.setPayBankDetailSeqID(this.payBankDetailSeqID);
            detailInfo.setTransferCharge(this.transferCharge);
            detailInfo.setJsonMap(jsonMap);
            detailInfo.setCustomID(customID);
            detailInfo.setIsConfirm(this.isConfirm);
            return detailInfo;
        }
    }

    public void setIsConfirm(String isConfirm) {
        this.isConfirm = isConfirm;
    }

    public String getIsConfirm() {
        return isConfirm;
    }

    public String getBankDetailNo() {
        return bankDetailNo;
    }

    public void setBankDetailNo(String bankDetailNo) {
        this.bankDetailNo = bankDetailNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public java.time.LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(java.time.LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public java.time.LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.time.LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public java.math.BigDecimal getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(java.math.BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public java.math.BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(java.math.BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        // Same rule as the Builder's setCurrency with the branches swapped: ISO codes are stored
        // unchanged, anything else is stored as CurrencyUtils.convert2Iso(currency).
        if (CurrencyUtils.isISOCurrency(currency)) {
            this.currency = currency;
        } else {
            this.currency = CurrencyUtils.convert2Iso(currency);
        }
    }

    public java.time.LocalDate getTransDate() {
        return transDate;
    }

    public void setTransDate(java.time.LocalDate transDate) {
        this.transDate = transDate;
    }

    public Integer getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(Integer serialNo) {
        this.serialNo = serialNo;
    }

    public Boolean getHistory() {
        return isHistory;
    }

    public void setHistory(Boolean history) {
        isHistory = history;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public java.time.LocalDateTime getTransTime() {
        return transTime;
    }

    public void setTransTime(java.time.LocalDateTime transTime) {
        this.transTime = transTime;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public java.math.BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(java.math.BigDecimal balance) {
        this.balance = balance;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getExtraAccNo() {
        return extraAccNo;
    }

    public void setExtraAccNo(String extraAccNo) {
        this.extraAccNo = extraAccNo;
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

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public String getSortID() {
        return sortID;
    }

    public void setSortID(String sortID) {
        this.sortID = sortID;
    }

    public String getBizRefNo() {
        return bizRefNo;
    }

    public void setBizRefNo(String bizRefNo) {
        this.bizRefNo = bizRefNo;
    }

    public String getKdFlag() {
        return kdFlag;
    }

    public void setKdFlag(String kdFlag) {
        this.kdFlag = kdFlag;
    }

    public String getAgentAccNo() {
        return agentAccNo;
    }

    public void setAgentAccNo(String agentAccNo) {
        this.agentAccNo = agentAccNo;
    }

    public String getAgentAccName() {
        return agentAccName;
    }

    public void setAgentAccName(String agentAccName) {
        this.agentAccName = agentAccName;
    }

    public String getAgentAccBankName() {
        return agentAccBankName;
    }

    public void setAgentAccBankName(String agentAccBankName) {
        this.agentAccBankName = agentAccBankName;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getVouhNo() {
        return vouhNo;
    }

    public void setVouhNo(String vouhNo) {
        this.vouhNo = vouhNo;
    }

    public java.math.BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(java.math.BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getUniqueSeq() {
        return uniqueSeq;
    }

    public void setUniqueSeq(String uniqueSeq) {
        this.uniqueSeq = uniqueSeq;
    }

    /**
     * Reading changes state: when the field is null the getter stores 0 before returning it. After
     * setIsKeyRepeat(null) the field is null again until the next read, so code reading the field
     * directly may see null where the getter reports 0.
     */
    public Integer getIsKeyRepeat() {
        if (isKeyRepeat == null) {
            this.isKeyRepeat = 0;
        }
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

    public String getPayBankDetailSeqID() {
        return payBankDetailSeqID;
    }

    public void setPayBankDetailSeqID(String payBankDetailSeqID) {
        this.payBankDetailSeqID = payBankDetailSeqID;
    }

    public BigDecimal getTransferCharge() {
        return transferCharge;
    }

    public void setTransferCharge(BigDecimal transferCharge) {
        this.transferCharge = transferCharge;
    }

    /**
     * This pair and the useCn pair below read and write the same field, so a value set through one
     * spelling is returned by the other.
     */
    @JsonIgnore
    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    @JsonIgnore
    public String getUseCN() {
        return useCN;
    }

    @JsonIgnore
    public void setUseCn(String useCN) {
        this.useCN = useCN;
    }

    @JsonIgnore
    public String getUseCn() {
        return useCN;
    }

    public String getJsonMap() {
        return jsonMap;
    }

    public void setJsonMap(String jsonMap) {
        this.jsonMap = jsonMap;
    }

    public String getUniqueVersion() {
        return uniqueVersion;
    }

    public void setUniqueVersion(String uniqueVersion) {
        this.uniqueVersion = uniqueVersion;
    }

    /**
     * Returns a bare instance with every field null outside unit tests; inside a unit-test run it
     * returns one with placeholder values filled in.
     */
    public static DetailInfo getInstance() {
        DetailInfo instance = new DetailInfo();

        // Only this branch fills fields; it depends on EBContext.getContext() being available when
        // getInstance is called.
        if (EBContext.getContext().isUnitTest()) {
            instance.setAccName("");
            instance.setAccNo("");
            instance.setAccType("");
            instance.setAgentAccBankName("");
            instance.setAgentAccName("");
            instance.setAgentAccNo("");
            // The amounts use new BigDecimal("0.00"), which has scale 2:
            // compareTo(BigDecimal.ZERO) returns 0, but equals(BigDecimal.ZERO) is false because
            // equals also compares scale.
            instance.setAvailableBalance(new BigDecimal("0.00"));
            instance.setBalance(new BigDecimal("0.00"));
            instance.setBankLoginID("");
            instance.setBankName("");
            instance.setBankVersionID("");
            instance.setBizRefNo("");
            instance.setBusType("");
            instance.setCreditAmount(new BigDecimal("0.00"));
            // The empty string goes through setCurrency like any other value, so the stored
            // currency is whatever that normalization yields for it.
            instance.setCurrency("");
            instance.setCustomID("");
            instance.setDebitAmount(new BigDecimal("0.00"));
            instance.setExplanation("");
            // Placeholder values here are fixed: history is true and serialNo is 123, not null.
            instance.setHistory(true);
            instance.setId("");
            instance.setImplClassName("");
            // insertTime, transTime and updateTime each take their own LocalDateTime.now() call,
            // so they can differ slightly, and transDate is a separate LocalDate.now() call.
            instance.setInsertTime(LocalDateTime.now());
            instance.setJsonMap("");
            instance.setKdFlag("");
            instance.setOppAccName("");
            instance.setOppAccNo("");
            instance.setOppBankName("");
            instance.setPayBankDetailSeqID("");
            instance.setReceiptNo("");
            instance.setSerialNo(123);
            instance.setSortID("");
            instance.setTransDate(LocalDate.now());
            instance.setTransferCharge(new BigDecimal("0.00"));
            instance.setTransTime(LocalDateTime.now());
            instance.setTransType("");
            instance.setUniqueSeq("");
            instance.setUpdateTime(LocalDateTime.now());
            // extraAccNo, bankDetailNo, isConfirm, matchNode, isKeyRepeat, uniqueVersion,
            // sortField and thirdBankName get no placeholder in this branch and stay null.
            instance.setUseCN("");
            instance.setVouhNo("");

            // Each getter's result is discarded; none of the getters called here writes to a
            // field, so the instance leaves this block exactly as the setters above left it.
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
        // The same object is returned on both paths; outside a unit-test run no setter has touched
        // it.
        return instance;
    }
}
