/*
 * Sends one fund allocation payment, up or down between accounts, to the bank as an XML message
 * with transaction code 210202, and reads the bank's reply. match selects payments by the capital
 * allocation sub-business type. pack builds the request body from the single PaymentInfo in the
 * batch, and parse hands the reply to the shared BOCOM_DC pay parser. Status follow-ups use
 * AllocationQueryPayImpl, named by defaultQueryClass.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.allocation;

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

public class AllocationPayImpl extends AbstractPayImpl implements IPay {
    /**
     * A batch size of 1 means each request carries one payment, which is why pack reads only index
     * 0.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return AllocationQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhang wei";
    }

    @Override
    public String getBizCode() {
        return "210202";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("资金上划下拨,支持跨行划拨,只支持人民币", "AllocationPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    public boolean match(PaymentInfo info) {
        // The comparison ignores case, and a null sub-business type simply fails to match.
        return "pay_for_capital_allocation".equalsIgnoreCase(info.getSubBizType());
    }


    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // An empty payment array would throw ArrayIndexOutOfBoundsException here.
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = BOCOM_DC_Packer.packRoot("210202");
        Element body = JDomUtils.addChild(root, "body");
        // The use text is compared, ignoring case, with the localized upward-allocation label. An
        // exact match sends pay_flag 1, and any other use text, including null, sends 0.
        if (ResManager.loadKDString("资金上划", "AllocationPayImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]).equalsIgnoreCase(paymentInfo.getUseCn())) {
            JDomUtils.addChild(body, "pay_flag", "1");
        } else {
            JDomUtils.addChild(body, "pay_flag", "0");
        }

        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        // Currency is fixed to CNY whatever the payment's own currency is, in line with the
        // RMB-only description.
        JDomUtils.addChild(body, "cur_code", "CNY");
        // A null amount would throw NullPointerException here.
        JDomUtils.addChild(body, "amt", paymentInfo.getAmount().toString());
        // cert_no is filled from the bank batch sequence id, not the detail sequence id.
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankBatchSeqId());

        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();

        String exp = paymentInfos[0].getExplanation();

        // When configured, the KD flag is set from the bank detail sequence id first. That id is
        // then joined with the explanation by BizNoUtil.cont, so the summary carries it.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
            exp = BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), exp);
        }
        // substringChinese gets the sub-summary switch, a limit of 60 and the request charset, so
        // any trimming is measured in the encoding the message is written in.
        JDomUtils.addChild(body, "summary", PaymentUtil.substringChinese(needSubSummary, exp, 60, RequestContextUtils.getCharset()));

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }


    /**
     * parsePay receives the payment array and the reply, and its result is not kept. The returned
     * response wraps the request's payment list.
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        BOCOM_DC_PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
