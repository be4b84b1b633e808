/*
 * Holds one overseas batch payment and serves as the body of both OverseaPayRequest and
 * OverseaPayResponse. It carries batch identifiers, totals, fee and debit-account settings, and
 * the list of OverseaPayDetail items. It repeats the fields of PayBody but does not extend it, so
 * it cannot be passed where a PayBody is expected. Every member is a plain get/set pair with no
 * checks or derived values.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import java.io.Serializable;
import java.util.List;

public class OverseaPayBody implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still deserialize after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 6640229815947898930L;
    // 批量支付唯一流水号
    private String batchSeqID = "";

    // 客户端业务流水号
    private String batchBizNo = "";

    // 总笔数
    private int totalCount;

    // 总金额
    private String totalAmount;

    // 支付文件验证
    private String verifyField;

    // 费用承担类型
    private int feeType;

    // 扣款账号
    private String thirdAccNo;

    // 支付详情
    private List<OverseaPayDetail> details;

    // 扩展字段，json字符串
    private String extData;

    /**
     * Returns an empty string rather than null until set, because the field starts as one;
     * batchBizNo behaves the same way.
     */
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
    /**
     * Stored apart from details. Nothing here counts the list or checks the two against each
     * other.
     */
    public int getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(int totalCount) {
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
    public int getFeeType() {
        return feeType;
    }
    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }
    public String getThirdAccNo() {
        return thirdAccNo;
    }
    public void setThirdAccNo(String thirdAccNo) {
        this.thirdAccNo = thirdAccNo;
    }
    /**
     * Returns the stored list itself, so changes made to it show through to this body.
     */
    public List<OverseaPayDetail> getDetails() {
        return details;
    }
    public void setDetails(List<OverseaPayDetail> details) {
        this.details = details;
    }
    public String getExtData() {
        return extData;
    }
    public void setExtData(String extData) {
        this.extData = extData;
    }

}
