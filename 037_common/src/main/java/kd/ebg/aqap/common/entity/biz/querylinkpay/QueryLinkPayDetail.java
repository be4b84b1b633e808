/*
 * One entry of a link-pay query result: a status code and message, the detail sequence ID and
 * business number it refers to, a nested list of LinkPayDetail records, and extData. Every field
 * is a plain getter and setter pair with no validation, and all of them start null.
 */
package kd.ebg.aqap.common.entity.biz.querylinkpay;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;

public class QueryLinkPayDetail implements Serializable {

    private String status;
    private String statusMsg;
    private String detailSeqID;
    private String detailBizNo;

    /**
     * Stored and returned by reference, not copied. It stays null until set, so readers should
     * check it before iterating.
     */
    private List<LinkPayDetail> details;
    private String extData;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public List<LinkPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<LinkPayDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
