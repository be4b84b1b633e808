/*
 * Builds one outward transfer for online-banking authorization with bank transaction code 210205,
 * and reads the reply through the shared pay parser. The body has the same payer, payee, amount,
 * cert_no and summary fields as the company payment, but no receiving bank number. It also adds
 * same-bank and same-city flags. match rejects every payment, so this class is never picked by
 * sub-business type. Status queries go through AuthorizedQueryPayImpl.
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

public class AuthorizedPayImpl extends AbstractPayImpl implements IPay {
    /**
     * One payment per request, so pack reads only the first element of the array.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return AuthorizedQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhang wei";
    }

    @Override
    public String getBizCode() {
        return "210205";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外转账录入、网银授权交易（210205）(目前仅支持人民币)", "AuthorizedPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }


    public boolean match(PaymentInfo info) {
        // Returns false for every PaymentInfo, whatever its sub-business type.
        return false;
    }

    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // An empty payment array would throw ArrayIndexOutOfBoundsException here.
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = BOCOM_DC_Packer.packRoot("210205");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        // The payment's own currency is sent as given, unlike the allocation payment, which fixes
        // CNY.
        JDomUtils.addChild(body, "cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "amt", paymentInfo.getAmount().toString());
        // cert_no comes from the bank batch sequence id. A null amount on the line above would
        // throw NullPointerException.
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankBatchSeqId());

        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();

        String exp = paymentInfos[0].getExplanation();

        // When configured, the KD flag is set from the bank detail sequence id before that id is
        // joined with the explanation by BizNoUtil.cont.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
            exp = BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), exp);
        }
        // The summary is trimmed only if the sub-summary switch is on, using a limit of 60 and the
        // request charset.
        JDomUtils.addChild(body, "summary", PaymentUtil.substringChinese(needSubSummary, exp, 60, RequestContextUtils.getCharset()));

        // bank_flag is 0 when payer and payee are at the same bank, and 1 for a cross-bank
        // transfer.
        if (paymentInfo.is2SameBank()) {
            JDomUtils.addChild(body, "bank_flag", "0");
        } else {
            JDomUtils.addChild(body, "bank_flag", "1");
        }

        // area_flag is 0 for a same-city transfer, and 1 otherwise.
        if (paymentInfo.is2SameCity()) {
            JDomUtils.addChild(body, "area_flag", "0");
        } else {
            JDomUtils.addChild(body, "area_flag", "1");
        }

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The parser's result is discarded, and the response wraps the request's payment list.
        BOCOM_DC_PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
