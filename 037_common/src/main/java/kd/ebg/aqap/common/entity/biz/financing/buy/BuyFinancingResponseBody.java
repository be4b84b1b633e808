/*
 * Holds the result of a purchase batch, carried as the body of BuyFinancingResponse. It has the
 * same batch identifiers, list of detail entries and spare field as the request side, with no
 * checks or defaults, so every field starts null.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import java.io.Serializable;
import java.util.List;

public class BuyFinancingResponseBody implements Serializable {

    private String batchSeqId;   //批次流水号

    /**
     * A String here, while the query and query-redeem response bodies use Integer, so code moving
     * counts between them must convert.
     */
    private String totalCount;   //请求总数

    private String batchBizNo;   //批次业务主键

    /**
     * This detail type is also reused by the query-purchase, query-redeem and redeem response
     * bodies.
     */
    private List<BuyFinancingResponseDetail> details; // 信息明细

    private String extData;    //预留字段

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
