/*
 * Serializable bean for the outcome of one buy or redeem line: its two ids, a status text and a
 * message.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import java.io.Serializable;

/**
 * Result of one buy or redeem detail.
 */
public class BuyFinancingResponseDetail implements Serializable {
    private String detailSeqId;
    private String detailBizNo;
    /**
     * Free text; this class fixes no set of status values.
     */
    private String status;
    /**
     * Kept apart from status; nothing here requires it to be set.
     */
    private String statusMsg;

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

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
}
