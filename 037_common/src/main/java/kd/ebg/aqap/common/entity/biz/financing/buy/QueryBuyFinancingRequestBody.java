/*
 * Two strings naming the batch; nothing here requires both, so either can be null.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import java.io.Serializable;

/**
 * Names the batch buy whose result is queried.
 */
public class QueryBuyFinancingRequestBody implements Serializable {
    private String batchSeqId;
    /**
     * Stored as given; no check ties it to batchSeqId.
     */
    private String batchBizNo;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }
}
