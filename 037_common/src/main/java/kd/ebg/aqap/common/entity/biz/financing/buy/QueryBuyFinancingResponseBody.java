/*
 * Holds the answer to a purchase-batch query, carried by QueryBuyFinancingResponse. It reuses the
 * purchase response detail type, so query results and direct purchase results share one entry
 * shape. The fields are plain accessors with no checks, and every field starts null.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import java.io.Serializable;
import java.util.List;

public class QueryBuyFinancingResponseBody implements Serializable {

    private String batchSeqId;    //批次流水号

    /**
     * An Integer, so it may be null, and unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer totalCount;  //总笔数

    private String batchBizNo; //批次业务主键

    /**
     * Stored as given, not copied, and nothing here keeps its size equal to totalCount.
     */
    private List<BuyFinancingResponseDetail> details; //信息明细

    private String extData;  // 预留字段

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
