/*
 * Holds one payee line of a link-pay batch as ten string fields: detail identifiers, payee account
 * and bank, the amount with its currency, a use message and extra data. Every field starts null
 * and each setter stores its value unchanged, so any format check belongs to the code that fills
 * or reads this object.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import java.io.Serializable;

/**
 * One payee of a link-pay batch.
 */
public class LinkPayDetail implements Serializable {
    private String detailSeqID;
    private String detailBizNo;
    private String payeeAccNo;
    private String payeeAccName;
    private String payeeBankName;
    /**
     * Stored apart from payeeBankName, and this class does nothing to keep the two consistent.
     */
    private String payeeCnapsCode;
    /**
     * Held as text rather than a number, so a value such as "1000.00" keeps its written scale; it
     * is read together with currency.
     */
    private String amount;
    private String currency;
    private String useMsg;
    /**
     * Free-form text passed along as given; its content is not parsed here.
     */
    private String extData;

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

    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getPayeeAccName() {
        return payeeAccName;
    }

    public void setPayeeAccName(String payeeAccName) {
        this.payeeAccName = payeeAccName;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeCnapsCode() {
        return payeeCnapsCode;
    }

    public void setPayeeCnapsCode(String payeeCnapsCode) {
        this.payeeCnapsCode = payeeCnapsCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUseMsg() {
        return useMsg;
    }

    public void setUseMsg(String useMsg) {
        this.useMsg = useMsg;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
