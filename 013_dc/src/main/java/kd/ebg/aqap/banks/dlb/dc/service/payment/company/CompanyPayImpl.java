/*
 * Builds and reads the single-payment transfer message for company payments, transaction code
 * 416B300001. pack reads only the first PaymentInfo of the request and fills an XML head and body
 * from it. It serializes the XML with the request charset and passes the result through
 * DLBUtils.forStringLengthByte. parse skips the first 12 characters of the reply, reads the head's
 * success flag and return code, and marks every payment in the request as submitted or unknown.
 * Final status is left to the query class returned by defaultQueryClass.
 */
package kd.ebg.aqap.banks.dlb.dc.service.payment.company;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.dlb.dc.utils.DLBUtils;
import kd.ebg.aqap.banks.dlb.dc.utils.DLB_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyPayImpl extends AbstractPayImpl implements IPay {

    /**
     * A batch size of 1 matches pack, which sends only element 0 of the payment list.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The bank batch sequence id goes into the head. CompanyQueryPayImpl later sends this same
        // value as serial_no to look the payment up.
        Element ap = DLB_DC_Packer.builedHead("416B300001", paymentInfo.getBankBatchSeqId());
        Element body = JDomUtils.addChild(ap, "body");
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());

        // Fixed values and empty elements are still emitted, so every tag appears: as_flag is 0,
        // and the fields from here to cert_type are blank.
        JDomUtils.addChild(body, "as_flag", "0");
        JDomUtils.addChild(body, "as_acno");
        JDomUtils.addChild(body, "as_acname");
        JDomUtils.addChild(body, "pay_accaddr");

        JDomUtils.addChild(body, "cert_type");
        // cert_no and postscript both carry the bank detail sequence id.
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankDetailSeqId());


        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        // The receiver currency is copied from the payer currency, so both sides of the message
        // use the same code.
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_accaddr");

        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        // The amount is truncated, not rounded, to two decimals: 12.349 becomes 12.34 and 5
        // becomes 5.00.
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        JDomUtils.addChild(body, "amt", amount);
        JDomUtils.addChild(body, "bank_flag", paymentInfo.is2SameBank() ? "0" : "1"); // 0-本行;1-他行
        JDomUtils.addChild(body, "urgency_flag", paymentInfo.is2Urgent() ? "1" : "0"); // 1-加急;0-普通
        JDomUtils.addChild(body, "area_flag", paymentInfo.is2SameCity() ? "0" : "1"); // 0-同城;1-异地
        // When the config flag is on, setKdFlagIDByBankDetailSeqID runs first. Purpose is then
        // built as detail id + '@KD' + explanation with no separator: D1 and 'rent' give
        // 'D1@KDrent'. When the flag is off, purpose is just the explanation.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            JDomUtils.addChild(body, "purpose", paymentInfo.getBankDetailSeqId() + "@KD" + paymentInfo.getExplanation());
        } else {
            JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());
        }
        JDomUtils.addChild(body, "postscript", paymentInfo.getBankDetailSeqId());
        // The booking, save-receiver-info and delay flags are fixed at 0, and the booking date and
        // time are left blank.
        JDomUtils.addChild(body, "booking_flag", "0");
        JDomUtils.addChild(body, "booking_date");
        JDomUtils.addChild(body, "booking_time");
        JDomUtils.addChild(body, "saverecvinfo_flag", "0");
        JDomUtils.addChild(body, "mobiles", paymentInfo.getMobiles()); //付款短信通知
        JDomUtils.addChild(body, "delay_flag", "0");
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset());
        String xmlInfo = DLBUtils.forStringLengthByte(xmlStr);
        return xmlInfo;
    }


    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        // The first 12 characters are dropped before XML parsing, and a reply shorter than that
        // throws.
        rspStr = rspStr.substring(12);
        Element root = JDomUtils.string2Root(rspStr,encoding);
        BankResponse rsp = new BankResponse();
        Element head = root.getChild("head");
        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");
        // The response code is succ_flag + '_' + ret_code, and only 0_0000 (case-insensitive)
        // counts as accepted. Any other code, for example 1_E001, marks the payments UNKNOWN
        // rather than FAIL, so a rejection here is never recorded as a definite failure.
        rsp.setResponseCode(succ_flag + "_" + ret_code);
        rsp.setResponseMessage(ret_info);
        if ("0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "CompanyPayImpl_0", "ebg-aqap-banks-dlb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "CompanyPayImpl_1", "ebg-aqap-banks-dlb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }


    public String getBizCode() {
        return "416B300001";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对公付款", "CompanyPayImpl_2", "ebg-aqap-banks-dlb-dc", new Object[0]);
    }


    public String getDeveloper() {
        return "sk";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
