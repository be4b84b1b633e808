/*
 * Serializable response body for a batch query, holding the batch sequence ID, a count, a list of
 * CurAndFixedRespDetail entries and a free-form extData string. The getter returns the stored list
 * itself, so changes made through it show in this object.
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedRespDetail;

public class QueryCurAndFixedRespBody implements Serializable {

    private String batchSeqId;

    /**
     * Kept as a String and never derived from details, so it can disagree with details.size()
     * unless the caller keeps the two in step.
     */
    private String totalCount;

    private List<CurAndFixedRespDetail> details;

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
}
