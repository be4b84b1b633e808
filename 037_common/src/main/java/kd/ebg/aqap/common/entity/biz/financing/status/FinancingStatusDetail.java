/*
 * Holds one detail record of a financing status update: the detail and batch sequence ids, an
 * update type, the standard status with its message, the operator, the reason, the update result
 * and the financing document id. It carries data only, with plain getters and setters and no
 * checks, and is Serializable so it can be passed whole.
 */
package kd.ebg.aqap.common.entity.biz.financing.status;

import java.io.Serializable;

public class FinancingStatusDetail implements Serializable {
    /**
     * 明细序号
     */
    private String detailSeqID;

    /**
     * 批次序号
     */
    private String batchSeqID;
    /**
     * 状态更新类型
     */
    private int modifyStatus;
    /**
     * 银企互联标准状态
     */
    private String ebStatus;
    /**
     * 标准状态说明
     */
    private String ebStatusMsg;
    /**
     * 操作方
     */
    private String operator;
    /**
     * 更新原因描述
     */
    private String updateReason;
    /**
     * 状态更新结果
     */
    private String updateStatus;
    /**
     * 融资单据id
     */
    private String financingID;

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    /**
     * modifyStatus is a primitive int, so it reads 0 until set, and a 0 cannot be told apart from
     * a value that was never assigned.
     */
    public int getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    /**
     * ebStatus and ebStatusMsg are set independently; nothing here keeps the message in step with
     * the status.
     */
    public String getEbStatus() {
        return ebStatus;
    }

    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getUpdateReason() {
        return updateReason;
    }

    public void setUpdateReason(String updateReason) {
        this.updateReason = updateReason;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * The financing id is held as a String and no format is enforced on it here.
     */
    public String getFinancingID() {
        return financingID;
    }

    public void setFinancingID(String financingID) {
        this.financingID = financingID;
    }
}
