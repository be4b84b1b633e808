/*
 * Returns a link-pay batch's identifiers together with its per-payee results. It reuses the
 * QueryLinkPayDetail type from the link-pay query package, so submit results and query results
 * share one detail shape.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.querylinkpay.QueryLinkPayDetail;

/**
 * Result of a link-pay batch.
 */
public class LinkPayResponseBody implements Serializable {
    private String batchSeqID;
    private String batchBizNo;
    /**
     * The same list reference is stored and returned, and it is null until set.
     */
    private List<QueryLinkPayDetail> details;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    public List<QueryLinkPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<QueryLinkPayDetail> details) {
        this.details = details;
    }
}
