/*
 * Holds one purchase batch: its batch identifiers, its list of detail entries and a spare text
 * field, carried as the body of BuyFinancingRequest. Each field is set and read through its
 * accessor with no checks or defaults, so every field starts null.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import java.io.Serializable;
import java.util.List;

public class BuyFinancingRequestBody implements Serializable {

    private String batchSeqId;   //批次号流水号

    /**
     * Kept as text, and nothing here keeps it equal to details.size(), so the caller has to keep
     * the two in step.
     */
    private String totalCount;   //请求总笔数

    private String batchBizNo;   //批次业务主键

    /**
     * The setter stores the list it is given, not a copy, so later changes to that list show
     * through getDetails.
     */
    private List<BuyFinancingRequestDetail> details; // 信息明细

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

    public List<BuyFinancingRequestDetail> getDetails() {
        return details;
    }

    public void setDetails(List<BuyFinancingRequestDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
