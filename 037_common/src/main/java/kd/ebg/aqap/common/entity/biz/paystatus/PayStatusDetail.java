/*
 * Serializable holder for the status of one payment detail, identified by detail sequence ID,
 * batch sequence ID and payment ID, along with status text, operator and update details. Each
 * field has a plain getter and setter with no checks. The public no-argument constructor leaves
 * every String null and modifyStatus at 0, so callers fill the object through the setters.
 */
package kd.ebg.aqap.common.entity.biz.paystatus;

import java.io.Serializable;

public class PayStatusDetail implements Serializable {

    private String detailSeqID;
    private String batchSeqID;

    /**
     * A primitive int, so an unset value reads as 0 rather than null, and a caller cannot tell
     * "never set" from an explicit 0.
     */
    private int modifyStatus;

    /**
     * Held as a free String rather than an EbStatus, so nothing here checks it against names such
     * as "EB_PROCESSING".
     */
    private String ebStatus;
    private String ebStatusMsg;
    private String operator;
    private String updateReason;
    private String updateStatus;
    private String paymentID;

    public PayStatusDetail(){

    }

    public String getDetailSeqID(){
        return this.detailSeqID;
    }
    public void setDetailSeqID(String detailSeqID){
        this.detailSeqID = detailSeqID;
    }
    public String getBatchSeqID(){
        return this.batchSeqID;
    }
    public void setBatchSeqID(String batchSeqID){
        this.batchSeqID = batchSeqID;
    }

    public int getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public String getEbStatus(){
        return this.ebStatus;
    }
    public void setEbStatus(String ebStatus){
        this.ebStatus = ebStatus;
    }
    public String getEbStatusMsg(){
        return this.ebStatusMsg;
    }
    public void setEbStatusMsg(String ebStatusMsg){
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

    public String getPaymentID(){
        return this.paymentID;
    }
    public void setPaymentID(String paymentID){
        this.paymentID = paymentID;
    }
}
