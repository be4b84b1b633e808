/*
 * Describes one line of a fixed/current deposit batch request: business numbers that identify the
 * line, the agreement account and the fixed account with their banks, deposit terms, amount,
 * currency, and five spare text fields. Every field is a String with a plain getter and setter and
 * no checks, so amounts, terms and codes travel as text exactly as set and stay null when unset. A
 * list of these forms the details of CurrentAndFixedReqBody, which CurrentAndFixedRequest carries
 * as its body.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.io.Serializable;

public class CurAndFixedReqDetail implements Serializable {

    /**
     * Batch ID for this line; its accessors use the capital ID spelling, unlike batchSeqId in
     * CurrentAndFixedReqBody, so bean naming yields two differently spelled properties.
     */
    private String batchSeqID;

    /**
     * 业务编号(申请单号)
     **/
    private String reqNbr;

    /**
     * 业务编号(流水号)
     **/
    private String detailBizNo;

    /**
     * Detail sequence ID, held apart from detailBizNo; this class neither links nor checks the
     * two.
     */
    private String detailSeqID;

    /**
     * 信息类型
     */
    private String inftyp;

    /**
     * The amount is held as text, so its scale, sign and number format are whatever the caller
     * sets; nothing here parses or validates it.
     */
    private String amount;
    private String explanation;
    /**
     * The draw type is a free-form code string; this class defines no allowed values.
     */
    private String drawType;

    /**
     * 定期账号
     **/
    private String fixedAccNo;
    /**
     * 存款编号
     **/
    private String fixedNo;

    /**
     * 协议号
     **/
    private String accNo;

    /**
     * 约定账号名称
     **/
    private String accName;

    /**
     * acntBank and acntBankNo share their names with the response detail's bank fields for the
     * agreement account named by accNo and accName. The fixed-prefixed trio after them describes
     * the fixed account.
     */
    private String acntBank;

    private String acntBankNo;

    private String fixedAccName;

    private String fixedAcntBank;

    private String fixedAcntBankNo;

    /**
     * 原活期存款期限
     **/
    private String depositTermValue;

    /**
     * 转活期存款期限类型
     **/
    private String nextDepositType;


    /**
     * Term value that pairs with nextDepositType. Like depositTermValue, it is plain text whose
     * unit and format this class does not fix.
     */
    private String nextDepositTermValue;

    /**
     * 币种
     **/
    private String currency;


    /**
     * Five spare text fields with no meaning defined in this class; only the code that sets and
     * reads them gives them a meaning.
     */
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String reserved5;
    /**
     * priceNo has no field of the same name in CurAndFixedRespDetail.
     */
    private String priceNo;
    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }

    public String getPriceNo() {
        return priceNo;
    }

    public void setPriceNo(String priceNo) {
        this.priceNo = priceNo;
    }

    public String getBatchSeqID( ) {
        return batchSeqID;
    }

    public void setBatchSeqID( String batchSeqID ) {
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

    public String getFixedAccNo() {
        return fixedAccNo;
    }

    public void setFixedAccNo(String fixedAccNo) {
        this.fixedAccNo = fixedAccNo;
    }

    public String getFixedNo() {
        return fixedNo;
    }

    public void setFixedNo(String fixedNo) {
        this.fixedNo = fixedNo;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getInftyp() {
        return inftyp;
    }

    public void setInftyp(String inftyp) {
        this.inftyp = inftyp;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public String getReserved4() {
        return reserved4;
    }

    public void setReserved4(String reserved4) {
        this.reserved4 = reserved4;
    }

    public String getReserved5() {
        return reserved5;
    }

    public void setReserved5(String reserved5) {
        this.reserved5 = reserved5;
    }
}
