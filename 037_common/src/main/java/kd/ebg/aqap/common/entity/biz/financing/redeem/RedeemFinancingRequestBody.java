/*
 * Holds one redemption batch: batch identifiers, a list of redemption detail entries and a spare
 * text field, carried by RedeemFinancingRequest. All fields are plain accessors with no checks, so
 * each starts null.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import java.io.Serializable;
import java.util.List;

public class RedeemFinancingRequestBody implements Serializable {
    private String batchSeqId;

    private String batchBizNo;

    /**
     * Text, like the purchase request count, and not checked against the size of details.
     */
    private String totalCount;

    /**
     * Uses the redeem-specific request detail type and stores the given list without copying it.
     */
    private List<RedeemFinancingRequestDetail> details;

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

    public List<RedeemFinancingRequestDetail> getDetails() {
        return details;
    }

    public void setDetails(List<RedeemFinancingRequestDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }
}
