/*
 * Describes one line of a batch redeem as five string fields: the detail's own sequence id and
 * business number, the account, the product and the amount. Setters store each value as given,
 * with no validation.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import java.io.Serializable;

/**
 * One holding to redeem in a batch redeem.
 */
public class RedeemFinancingRequestDetail implements Serializable {
    /**
     * Identifies this detail alongside detailBizNo; nothing here checks that either one is unique
     * within the batch.
     */
    private String detailSeqId;
    private String detailBizNo;
    private String accNo;
    private String productCode;
    /**
     * Kept as text, so parsing and precision are left to whoever reads it; for example, "100.50"
     * stays exactly as written.
     */
    private String amount;

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
