/*
 * Holds the answer to a redemption-batch query, carried by QueryRedeemFinancingResponse. Its
 * entries use the purchase response detail type, so redemption query results share their entry
 * shape with purchase results. The fields are plain accessors with no checks, and every field
 * starts null.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponseDetail;

public class QueryRedeemFinancingResponseBody implements Serializable {

    private String batchSeqId; //批次流水号

    /**
     * An Integer that may be null; unboxing it without a check throws NullPointerException.
     */
    private Integer totalCount; //总笔数

    private String batchBizNo; //批次业务主键

    /**
     * Typed with the purchase-side detail class, not a redeem-specific one, and stored without a
     * copy.
     */
    private List<BuyFinancingResponseDetail> details; //信息明细

    private String extData; //预留字段

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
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
