package kd.ebg.aqap.common.entity.biz.apply;

import java.io.Serializable;

/**
 * Serializable payload of an apply response. Its account number, custom id, account name, bank
 * name, currency and receipt flag share names with ApplyRequestBody. It adds a third voucher and a
 * bank login id. Fields are stored as set, without checks.
 */
public class ApplyResponseBody implements Serializable {
    private String accNo;
    private String customID;
    private String accName;
    private String bankName;
    private String currency;
    /**
     * This is a boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean hasReceipt;
    /**
     * The same voucher value is what QueryApplyRequestBody carries alongside accNo to look an
     * application up.
     */
    private String thirdVoucher;
    private String bankLoginID;

    public ApplyResponseBody() {
    }

    public String getBankLoginID() {
        return this.bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getAccNo() {
        return this.accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCustomID() {
        return this.customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getAccName() {
        return this.accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getBankName() {
        return this.bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getHasReceipt() {
        return this.hasReceipt;
    }

    public void setHasReceipt(Boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    public String getThirdVoucher() {
        return this.thirdVoucher;
    }

    public void setThirdVoucher(String thirdVoucher) {
        this.thirdVoucher = thirdVoucher;
    }
}
