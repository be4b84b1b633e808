/*
 * Describes one line of a fixed/current deposit batch response. It holds identifiers named as in
 * CurAndFixedReqDetail (reqNbr, batchSeqID, detailBizNo, detailSeqID), the agreement and fixed
 * accounts with their banks, deposit terms, dates, rate and interest figures, balance, amount, and
 * two status pairs. Every field is a String with a plain getter and setter and no conversion, so
 * dates, rates and money stay as text in whatever format the writer used. CurrentAndFixedRespBody
 * holds a list of these, and CurrentAndFixedResponse carries that body.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.io.Serializable;

/**
 * @Description 定期活期业务响应明细
 */
public class CurAndFixedRespDetail implements Serializable {

    /**
     * Notification ID with no field of the same name in CurAndFixedReqDetail; nothing in this
     * class links it to the other identifiers.
     */
    private String notifyId;

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    /**
     * These reqNbr accessors sit above the field they use; Java lets members refer to fields
     * declared later in the class, so the order has no effect.
     */
    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }

    /**
     * 业务编号
     **/
    private String reqNbr;

    /**
     * 批次ID
     */
    private String batchSeqID;
    /**
     * 业务流水号
     */
    private String detailBizNo;

    /**
     * Detail sequence ID that shares its name with the request detail's field; this class does no
     * matching between response lines and request lines.
     */
    private String detailSeqID;
    /**
     * 操作类型
     */
    private String opType;
    /**
     * 协议号
     */
    private String accNo;

    /**
     * 约定账号名称
     */
    private String accName;

    /**
     * 定期账号
     */
    private String fixedAccNo;

    /**
     * 约定账户的开户行
     */
    private String acntBank;
    /**
     * Companion of acntBank for the agreement account. It is held as a String, so any leading
     * zeros or letters are kept as set.
     */
    private String acntBankNo;

    /**
     * 定期账户名称
     */
    private String fixedAccName;

    /**
     * 定期账户的开户行
     */
    private String fixedAcntBank;
    /**
     * Companion of fixedAcntBank for the fixed account, held as text like acntBankNo.
     */
    private String fixedAcntBankNo;

    /*币种*/
    private String currency;

    /*存款编号*/
    private String fixedNo;

    /**
     * adviseAccNo and advisef have no counterpart in the request detail; this class gives them no
     * meaning or format.
     */
    private String adviseAccNo;

    private String advisef;

    /**
     * These three term fields match CurAndFixedReqDetail by name, so a response line can carry the
     * same term values as its request line; nothing here compares them.
     */
    private String depositTermValue;
    private String nextDepositType;
    private String nextDepositTermValue;

    /*交易日期*/
    private String tranDate;

    //交易时间
    private String tranTime;

    //开户日期
    private String openDate;

    /**
     * 关闭日期
     */
    private String closeDate;
    /**
     * 计息日期
     */

    private String rateDate;

    /**
     * 结息日
     */
    private String endIntDate;

    //结束日期
    private String endDate;

    /**
     * 到期操作
     */
    private String expireOp;

    /**
     * 利率
     */
    private String rate;

    /**
     * 计息积数
     */
    private String fixInt;

    /**
     * 应付利息税
     */
    private String fixTaxInt;

    /**
     * 实付利息
     */
    private String fixActInt;

    /**
     * 关闭时实付利息
     */
    private String closeInt;

    /**
     * status/statusMsg and bankStatus/bankStatusMsg are two separate code-and-message pairs. This
     * class neither fills one pair from the other nor limits their values.
     */
    private String status;
    private String statusMsg;
    private String bankStatus;
    private String bankStatusMsg;
    /**
     * Balance and amount are text like the other money fields; nothing converts them to numbers or
     * checks their sign.
     */
    private String accBal;
    private String amount;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getFixedAccNo() {
        return fixedAccNo;
    }

    public void setFixedAccNo(String fixedAccNo) {
        this.fixedAccNo = fixedAccNo;
    }

    public String getAcntBank() {
        return acntBank;
    }

    public void setAcntBank(String acntBank) {
        this.acntBank = acntBank;
    }

    public String getAcntBankNo() {
        return acntBankNo;
    }

    public void setAcntBankNo(String acntBankNo) {
        this.acntBankNo = acntBankNo;
    }

    public String getFixedAccName() {
        return fixedAccName;
    }

    public void setFixedAccName(String fixedAccName) {
        this.fixedAccName = fixedAccName;
    }

    public String getFixedAcntBank() {
        return fixedAcntBank;
    }

    public void setFixedAcntBank(String fixedAcntBank) {
        this.fixedAcntBank = fixedAcntBank;
    }

    public String getFixedAcntBankNo() {
        return fixedAcntBankNo;
    }

    public void setFixedAcntBankNo(String fixedAcntBankNo) {
        this.fixedAcntBankNo = fixedAcntBankNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFixedNo() {
        return fixedNo;
    }

    public void setFixedNo(String fixedNo) {
        this.fixedNo = fixedNo;
    }

    public String getAdviseAccNo() {
        return adviseAccNo;
    }

    public void setAdviseAccNo(String adviseAccNo) {
        this.adviseAccNo = adviseAccNo;
    }

    public String getAdvisef() {
        return advisef;
    }

    public void setAdvisef(String advisef) {
        this.advisef = advisef;
    }

    public String getDepositTermValue() {
        return depositTermValue;
    }

    public void setDepositTermValue(String depositTermValue) {
        this.depositTermValue = depositTermValue;
    }

    public String getNextDepositType() {
        return nextDepositType;
    }

    public void setNextDepositType(String nextDepositType) {
        this.nextDepositType = nextDepositType;
    }

    public String getNextDepositTermValue() {
        return nextDepositTermValue;
    }

    public void setNextDepositTermValue(String nextDepositTermValue) {
        this.nextDepositTermValue = nextDepositTermValue;
    }

    /**
     * Dates and times come back as the raw stored text; no format, parsing or time zone is applied
     * here.
     */
    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getRateDate() {
        return rateDate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public String getEndIntDate() {
        return endIntDate;
    }

    public void setEndIntDate(String endIntDate) {
        this.endIntDate = endIntDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * The maturity action is returned as stored code text; the class defines no set of allowed
     * actions.
     */
    public String getExpireOp() {
        return expireOp;
    }

    public void setExpireOp(String expireOp) {
        this.expireOp = expireOp;
    }

    /**
     * The rate is returned as stored text; whether it is a percentage or a fraction is not fixed
     * by this class.
     */
    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * fixInt, fixTaxInt, fixActInt and closeInt are independent text fields; none is computed from
     * another here.
     */
    public String getFixInt() {
        return fixInt;
    }

    public void setFixInt(String fixInt) {
        this.fixInt = fixInt;
    }

    public String getFixTaxInt() {
        return fixTaxInt;
    }

    public void setFixTaxInt(String fixTaxInt) {
        this.fixTaxInt = fixTaxInt;
    }

    public String getFixActInt() {
        return fixActInt;
    }

    public void setFixActInt(String fixActInt) {
        this.fixActInt = fixActInt;
    }

    public String getCloseInt() {
        return closeInt;
    }

    public void setCloseInt(String closeInt) {
        this.closeInt = closeInt;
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

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankStatusMsg() {
        return bankStatusMsg;
    }

    public void setBankStatusMsg(String bankStatusMsg) {
        this.bankStatusMsg = bankStatusMsg;
    }

    public String getAccBal() {
        return accBal;
    }

    public void setAccBal(String accBal) {
        this.accBal = accBal;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
