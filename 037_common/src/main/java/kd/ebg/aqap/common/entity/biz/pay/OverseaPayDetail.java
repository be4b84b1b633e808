/*
 * Extends PayDetail with the extra data an overseas transfer needs. This covers payer fee
 * settings, currency and exchange data, a proxy account and bank, local clearing codes, receiver
 * name and address, cheque and delivery options, and beneficiary contact data. Because it is a
 * PayDetail, it carries every inherited field and fits in a List<PayDetail> as well as in the
 * List<OverseaPayDetail> of OverseaPayBody. Each added member is a String with no initial value,
 * read and written only through plain get/set pairs. So each is null until set, and no format is
 * checked.
 */
package kd.ebg.aqap.common.entity.biz.pay;

/**
 * Inherits Serializable from PayDetail, and none of its added fields is transient, so they are
 * serialized along with the inherited ones.
 */
public class OverseaPayDetail extends PayDetail {

    /**
     * 付款方收费方式<BR>
     * OUR，全部费用由付款人承担<BR>
     * BEN，全部费用由收款人承担<BR>
     * SHA，费用各自承担
     * */
    private String payerFeeType;

    /**
     * 付款方收费账号
     * */
    private String payerFeeAccNo;

    /**
     * 付款方收费货币
     * */
    private String payerFeeCurrency;

    /**
     * Held as free text; no set of allowed values is defined or enforced here.
     */
    private String paymentMethod;

    private String serviceLevel;

    /**
     * 付款人地址
     * */
    private String payerAddress;

    /**
     * Kept as a string, so no parsing or rounding happens here; a reader must convert it.
     */
    private String exchangeRate;

    /**
     * Also a string, and not derived from the inherited amount and exchangeRate; setting either of
     * those does not update it.
     */
    private String actualAmount;

    private String incomeBankCode;

    private String transactionRemarks;

    /**
     * Stored separately from payerFeeCurrency; the two are set independently.
     */
    private String payCurrency;

    private String exContract;

    /**
     * First of a group of proxy fields: account, name, country, area, SWIFT code, bank name, bank
     * address, fee type and fee currency. Each is set on its own, and nothing ties them together
     * or requires them all.
     */
    private String proxyAccNo;

    private String proxyAccName;

    private String proxyBankCountry;

    private String proxyBankArea;

    private String proxyBankSwiftCode;

    private String proxyBankName;

    private String proxyBankAddress;

    private String proxyFeeType;

    private String proxyFeeCurrency;

    private String incomeAddress;

    /**
     * The three incomeBankLocalClearing fields are independent strings; none is checked against
     * the others.
     */
    private String incomeBankLocalClearingCode;

    private String incomeBankLocalClearingBranchCode;

    private String incomeBankLocalClearingBranchsubCode;

    /**
     * 收款人姓名
     * */
    private String receiverName;
    /**
     * 收款人地址
     */
    private String receiverAddress;

    private String incomeBankCountry;

    private String deliveryMethod;

    /**
     * chequeType and chequeUsage are stored apart from deliveryMethod; nothing here links them.
     */
    private String chequeType;

    private String chequeUsage;

    private String settlementMethod;

    /**
     * Distinct from incomeBankCountry and the inherited incomeCountry; three country fields
     * coexist, and none is derived from another.
     */
    private String beneCountryCode;

    private String beneFPSId;

    private String beneEmail;

    /**
     * A string rather than a boolean, which is why its accessor is getIsNotify and callers compare
     * text.
     */
    private String isNotify;

    public String getPayerAddress() {
        return payerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    /**
     * Returns the code as stored. The OUR, BEN and SHA values listed on the field are not
     * enforced, so any string or null can come back.
     */
    public String getPayerFeeType() {
        return payerFeeType;
    }
    /**
     * Accepts any string, including null or lowercase codes, without normalising it.
     */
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
    public String getExchangeRate() {
        return exchangeRate;
    }
    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
    public String getActualAmount() {
        return actualAmount;
    }
    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }
    public String getIncomeBankCode() {
        return incomeBankCode;
    }
    public void setIncomeBankCode(String incomeBankCode) {
        this.incomeBankCode = incomeBankCode;
    }
    public String getTransactionRemarks() {
        return transactionRemarks;
    }
    public void setTransactionRemarks(String transactionRemarks) {
        this.transactionRemarks = transactionRemarks;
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
    /**
     * Separate from the inherited incomeSwiftCode, which describes the receiving bank.
     */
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
    public String getIncomeAddress() {
        return incomeAddress;
    }
    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
    }
    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }
    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) {
        this.incomeBankLocalClearingCode = incomeBankLocalClearingCode;
    }
    public String getIncomeBankLocalClearingBranchCode() {
        return incomeBankLocalClearingBranchCode;
    }
    public void setIncomeBankLocalClearingBranchCode(String incomeBankLocalClearingBranchCode) {
        this.incomeBankLocalClearingBranchCode = incomeBankLocalClearingBranchCode;
    }
    public String getIncomeBankLocalClearingBranchsubCode() {
        return incomeBankLocalClearingBranchsubCode;
    }
    public void setIncomeBankLocalClearingBranchsubCode(String incomeBankLocalClearingBranchsubCode) {
        this.incomeBankLocalClearingBranchsubCode = incomeBankLocalClearingBranchsubCode;
    }
    /**
     * Kept apart from the inherited incomeAccName; setting one leaves the other unchanged.
     */
    public String getReceiverName() {
        return receiverName;
    }
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
    /**
     * Likewise separate from incomeAddress, which has its own field and accessors.
     */
    public String getReceiverAddress() {
        return receiverAddress;
    }
    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }
    /**
     * Sits beside the inherited incomeCountry; the two are not kept in step.
     */
    public String getIncomeBankCountry() {
        return incomeBankCountry;
    }
    public void setIncomeBankCountry(String incomeBankCountry) {
        this.incomeBankCountry = incomeBankCountry;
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
    public String getChequeUsage() {
        return chequeUsage;
    }
    public void setChequeUsage(String chequeUsage) {
        this.chequeUsage = chequeUsage;
    }
    public String getSettlementMethod() {
        return settlementMethod;
    }
    public void setSettlementMethod(String settlementMethod) {
        this.settlementMethod = settlementMethod;
    }
    public String getBeneCountryCode() {
        return beneCountryCode;
    }
    public void setBeneCountryCode(String beneCountryCode) {
        this.beneCountryCode = beneCountryCode;
    }
    public String getBeneFPSId() {
        return beneFPSId;
    }
    public void setBeneFPSId(String beneFPSId) {
        this.beneFPSId = beneFPSId;
    }
    public String getBeneEmail() {
        return beneEmail;
    }
    public void setBeneEmail(String beneEmail) {
        this.beneEmail = beneEmail;
    }
    /**
     * Returns text, so a caller testing a yes/no value must parse it; null comes back until set.
     */
    public String getIsNotify() {
        return isNotify;
    }
    public void setIsNotify(String isNotify) {
        this.isNotify = isNotify;
    }

}
