/*
 * Request payload for a fixed/current deposit batch: batch identifiers, a count, an extension
 * string and the list of CurAndFixedReqDetail lines. CurrentAndFixedRequest carries it as its
 * body.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 定期活期业务请求信息体
 */
public class CurrentAndFixedReqBody implements Serializable {


    /**
     * 批次ID
     */
    private String batchSeqId;
    /**
     * 明细条数
     */
    private String totalCount;
    /**
     * 批量业务编号
     */
    private  String batchBizNo;
    /**
     * The setter stores the given list reference; nothing here checks it for null, for emptiness
     * or against totalCount.
     */
    private List<CurAndFixedReqDetail> details;

    //扩展字段
    private String extData;

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }


    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * totalCount is stored apart from details, so setting three details does not change it. It
     * stays null until set, for example to "3".
     */
    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<CurAndFixedReqDetail> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedReqDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
