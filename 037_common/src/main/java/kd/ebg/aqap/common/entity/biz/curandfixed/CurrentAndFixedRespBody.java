/*
 * Response payload for a fixed/current deposit batch: batch ID, batch business number, count,
 * extension string and the list of CurAndFixedRespDetail lines. It has the same shape as
 * CurrentAndFixedReqBody and is carried by CurrentAndFixedResponse.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 定期活期业务响应信息体
 */
public class CurrentAndFixedRespBody implements Serializable{

    /**
     * 批次ID
     */
    private String batchSeqId;

    private String batchBizNo;

    /**
     * The count is text held apart from details; nothing keeps it equal to the list size.
     */
    private String totalCount;

    /**
     * Response lines stored as the given list reference; a null or empty list passes through
     * unchanged.
     */
    private List<CurAndFixedRespDetail> details;

    //扩展字段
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

    public List<CurAndFixedRespDetail> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedRespDetail> details) {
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
