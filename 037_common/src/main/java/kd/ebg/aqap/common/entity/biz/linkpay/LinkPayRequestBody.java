/*
 * Holds a fund allocation batch: a main account with up to five child accounts, a fee type, the
 * batch ids, totals, a batch check field, the detail list and an extension string. Counts and
 * amounts are Strings, so nothing here parses them or checks totalCount and totalAmount against
 * the details; that agreement is left to the code that fills the object.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 资金分配请求体
 */
public class LinkPayRequestBody implements Serializable {

    private String parentAcnt;       //主单位
    private String childAcnt1;       //子单位1
    private String childAcnt2;       //子单位2
    private String childAcnt3;       //子单位3
    private String childAcnt4;       //子单位4
    private String childAcnt5;       //子单位5
    /**
     * No fee type values are defined or checked in this class.
     */
    private String feeType;
    private String batchSeqID;      //批次序号
    /**
     * Unlike every other field, batchBizNo starts as an empty string instead of null, so its
     * getter does not return null unless null is set.
     */
    private String batchBizNo=""; //批次业务号

    private String totalCount; //明细笔数
    private String totalAmount; //批次总金额

    private String verifyField; //批校验域

    /**
     * setDetails stores the given list reference and getDetails returns it as is, so later changes
     * to that list show through this object.
     */
    private List<LinkPayDetail> details;
    //扩展
    private String extData;

    public String getParentAcnt() {
        return parentAcnt;
    }

    public void setParentAcnt(String parentAcnt) {
        this.parentAcnt = parentAcnt;
    }

    /**
     * The child accounts are five fixed field pairs, not a list, so unused slots simply stay null.
     */
    public String getChildAcnt1() {
        return childAcnt1;
    }

    public void setChildAcnt1(String childAcnt1) {
        this.childAcnt1 = childAcnt1;
    }

    public String getChildAcnt2() {
        return childAcnt2;
    }

    public void setChildAcnt2(String childAcnt2) {
        this.childAcnt2 = childAcnt2;
    }

    public String getChildAcnt3() {
        return childAcnt3;
    }

    public void setChildAcnt3(String childAcnt3) {
        this.childAcnt3 = childAcnt3;
    }

    public String getChildAcnt4() {
        return childAcnt4;
    }

    public void setChildAcnt4(String childAcnt4) {
        this.childAcnt4 = childAcnt4;
    }

    public String getChildAcnt5() {
        return childAcnt5;
    }

    public void setChildAcnt5(String childAcnt5) {
        this.childAcnt5 = childAcnt5;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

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

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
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
