/*
 * Serializable request body that names what to query by batch sequence ID and detail sequence ID.
 * Each has a plain getter and setter with no checks, and both start null until set.
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

import java.io.Serializable;

public class QueryCurAndFixedReqBody implements Serializable {

    private String batchSeqId;
    private String detailSeqID;
    private String detailBizNo;
    private String reqNbr;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }
}
