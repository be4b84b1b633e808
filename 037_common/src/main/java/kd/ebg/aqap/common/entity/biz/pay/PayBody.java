/*
 * Holds one batch payment and is used as the body of PayRequest and PayResponse. It carries batch
 * identifiers, totals, fee and debit-account settings, and a list of PayDetail items, all through
 * plain get/set pairs.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike OverseaPayBody, every String field here starts as null, including batchSeqID and
 * batchBizNo.
 */
public class PayBody implements Serializable {

    // 批量支付唯一流水号
    private String batchSeqID;

    // 客户端业务流水号
    private String batchBizNo;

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
    private List<PayDetail> details;

    // 扩展字段，json字符串
    private String extData;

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

    /**
     * An int that is 0 when never set; the codes it may take are not defined here.
     */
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

    public List<PayDetail> getDetails() {
        return details;
    }

    /**
     * The list type is List<PayDetail>, so it can hold OverseaPayDetail items. A
     * List<OverseaPayDetail> cannot be passed here, because generic lists are invariant.
     */
    public void setDetails(List<PayDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
