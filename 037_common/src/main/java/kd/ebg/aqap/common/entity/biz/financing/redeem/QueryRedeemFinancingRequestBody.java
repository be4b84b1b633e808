/*
 * Holds the two identifiers of an earlier batch redeem so that its result can be looked up; both
 * are plain strings that stay null until set.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import java.io.Serializable;

/**
 * Names the batch redeem whose result is queried.
 */
public class QueryRedeemFinancingRequestBody implements Serializable {
    /**
     * Neither id is checked here, so either may be null or empty.
     */
    private String batchSeqId;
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
