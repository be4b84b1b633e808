/*
 * Sends one corporate payment to the bank with transaction code 210201 and reads the reply through
 * the shared pay parser. match picks non-individual payments whose sub-business type is pay. pack
 * turns the single PaymentInfo into an XML body with payer, payee, CNAPS number, currency, amount,
 * summary and same-bank and same-city flags. Status follow-ups go through CompanyQueryPayImpl,
 * named by defaultQueryClass.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_PayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyPayImpl extends AbstractPayImpl implements IPay {
    /**
     * One payment per request, so pack reads only index 0.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhang wei";
    }

    @Override
    public String getBizCode() {
        return "210201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公支付", "CompanyPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    public boolean match(PaymentInfo info) {
        // The sub-business type must equal pay, ignoring case, and the payment must not be marked
        // individual. A null sub-business type fails the first test.
        return "pay".equalsIgnoreCase(info.getSubBizType()) && !info.getIndividual();
    }


    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // An empty payment array would throw ArrayIndexOutOfBoundsException here.
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = BOCOM_DC_Packer.packRoot("210201");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        // rcv_bank_no carries the payee's CNAPS number. Only this payment type sends that field.
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());
        // The currency is passed as set on the payment, not fixed to CNY.
        JDomUtils.addChild(body, "cur_code", paymentInfo.getCurrency());
        // A null amount throws NullPointerException. cert_no takes the bank batch sequence id.
        JDomUtils.addChild(body, "amt", paymentInfo.getAmount().toString());
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankBatchSeqId());
        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();
        String exp = paymentInfos[0].getExplanation();
        // When configured, the KD flag is set from the bank detail sequence id first. That id is
        // then joined with the explanation through BizNoUtil.cont.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
            exp = BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), exp);
        }
        // Trimming to 60 happens only when the sub-summary switch is on, and is measured in the
        // request charset.
        JDomUtils.addChild(body, "summary", PaymentUtil.substringChinese(needSubSummary, exp, 60, RequestContextUtils.getCharset()));

        // bank_flag is 0 for a same-bank transfer and 1 for a cross-bank one.
        if (paymentInfo.is2SameBank()) {
            JDomUtils.addChild(body, "bank_flag", "0");
        } else {
            JDomUtils.addChild(body, "bank_flag", "1");
        }

        // area_flag is 0 when payer and payee are in the same city, and 1 otherwise.
        if (paymentInfo.is2SameCity()) {
            JDomUtils.addChild(body, "area_flag", "0");
        } else {
            JDomUtils.addChild(body, "area_flag", "1");
        }

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The pay parser's result is discarded. The response is built from the request's payment
        // list.
        BOCOM_DC_PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
