/*
 * Builds and reads the single-payment intra-bank transfer message. `pack` takes the first payment
 * of the request and wraps it in the shared body for code "B2EBankInnerTransfer". It then adds a
 * SysFlag of "0" and serializes the tree in the request charset. `parse` hands the reply to the
 * shared parser, which writes the result onto that same payment, and later status checks go
 * through MainQryPaymentImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.sbank;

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

/**
 * @Title: SbankPaymentImpl
 * @Description: 单笔行内转账付款
 */
public class SbankPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // One payment per request, which matches `pack` and `parse` reading only index 0 of the
        // list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return MainQryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // An empty payment list makes `get(0)` throw IndexOutOfBoundsException, so callers must
        // supply at least one payment.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element parent = CommonPacker.getCommonBody("B2EBankInnerTransfer", paymentInfo.getBankBatchSeqId(), paymentInfo);
        Element body = JDomUtils.getChildElement(parent, "Body");

        // SysFlag is appended after whatever fields the common packer already placed under Body.
        JDomUtils.addChild(body, "SysFlag", "0");

        // The message goes out with no indentation or line separators.
        return JDomUtils.root2StringNoIndentLineNoSeparator(parent, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        //commonParser即可
        CommonParser.parserCommonInfo(paymentInfo, response);
        // The response wraps the same list whose first element `parserCommonInfo` just updated, so
        // that update is what the caller receives.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EBankInnerTransfer";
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
