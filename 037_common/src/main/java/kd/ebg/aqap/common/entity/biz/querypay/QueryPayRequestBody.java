package kd.ebg.aqap.common.entity.biz.querypay;

import java.io.Serializable;

/**
 * Payment queries are keyed by batch sequence id, with extData passed along unchanged.
 */
public class QueryPayRequestBody implements Serializable {
    private String batchSeqId;
    /**
     * Passed along unchanged; this class sets no format for it.
     */
    private String extData;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
