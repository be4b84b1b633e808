/*
 * Holds the result of a redemption batch, carried by RedeemFinancingResponse. It mirrors the
 * purchase response body, and its entries also use the purchase response detail type. The fields
 * are plain accessors without checks, so each starts null.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponseDetail;

public class RedeemFinancingResponseBody implements Serializable {
    private String batchSeqId;

    /**
     * A String here, unlike the Integer count in QueryRedeemFinancingResponseBody, so copying
     * between them needs a conversion.
     */
    private String totalCount;

    private String batchBizNo;

    /**
     * Shares BuyFinancingResponseDetail with the purchase results; the list is stored as given,
     * not copied.
     */
    private List<BuyFinancingResponseDetail> details;

    private String extData;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    public List<BuyFinancingResponseDetail> getDetails() {
        return details;
    }

    public void setDetails(List<BuyFinancingResponseDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
