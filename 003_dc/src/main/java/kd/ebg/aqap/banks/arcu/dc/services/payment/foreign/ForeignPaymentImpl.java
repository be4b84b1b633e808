/*
 * Builds a cross-bank transfer request for a single payment and applies the bank's reply to that
 * payment. pack starts from the common body that CommonPacker builds for the payment's batch
 * sequence id, then adds the priority, system flag and payee CNAPS code. parse hands the raw reply
 * to CommonParser, which sets the payment's result. Status follow-up is delegated to
 * MainQryPaymentImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.foreign;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.MainQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonPacker;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ForeignPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // A batch size of one keeps each request to a single payment, which is what pack and parse
        // rely on when they read only index 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments whose outcome is not settled by the reply are followed up through
        // MainQryPaymentImpl.
        return MainQryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        //只有一笔
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = CommonPacker.getCommonBody("B2ECrossBankTransfer", paymentInfo.getBankBatchSeqId(), paymentInfo);
        // Body is looked up in the tree built by getCommonBody rather than added here, so the
        // fields below are appended after whatever that method put there.
        Element body = JDomUtils.getChildElement(root, "Body");
        // An urgent payment sends "1" and any other payment sends "0".
        JDomUtils.addChild(body, "Priority", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "SysFlag", "1");
        // UnionDeptId carries the payee bank's CNAPS code.
        JDomUtils.addChild(body, "UnionDeptId", paymentInfo.getIncomeCnaps());
        // The XML is written with no indentation or line separators, in the request context's
        // charset.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The result is written onto this one payment, and the returned response wraps the same
        // list.
        CommonParser.parserCommonInfo(paymentInfo, responseStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EGroupSingleUp";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
